/*
 * Provides one shared ParcelDataParser that maps a message type number to the factory that builds
 * it. The static block fills the table once when the class loads, and getParcelFactory only reads
 * it.
 */
package app.message;

import app.parcel.ParcelData.ParcelDataFactory;
import app.parcel.ParcelDataParser;
import java.util.HashMap;

public class MessageRegistry extends ParcelDataParser {

    private static MessageRegistry INSTANCE = new MessageRegistry();
    /**
     * A raw HashMap with autoboxed Integer keys; the int passed to getParcelFactory is boxed the
     * same way, so lookups match.
     */
    private static HashMap HANDLERS = new HashMap();

    // parsers keyed by message type id
    static {
        HANDLERS.put(2, ShareBusinessSuccessNotify.PARSER);
        HANDLERS.put(3, ShareBusinessFailNotify.PARSER);
        HANDLERS.put(4, ShareConnectStartRequest2.CREATOR);
        HANDLERS.put(5, ShareConnectStartResponse.CREATOR);
        HANDLERS.put(6, ShareConnectStartRequest.PARSER);
        HANDLERS.put(7, ShareBusinessStartResponse.PARSER);
        HANDLERS.put(8, InitiativeConnectRequest.CREATOR);
        HANDLERS.put(9, InitiativeConnectResponse.CREATOR);
        HANDLERS.put(10, AutoShuttleRequest.CREATOR);
        HANDLERS.put(11, AutoShuttleResponse.CREATOR);
    }

    public static MessageRegistry getInstance() {
        return INSTANCE;
    }

    @Override
    public ParcelDataFactory getParcelFactory(int businessType) {
        // Returns null for any type not in the table, such as 56 or 17.
        return (ParcelDataFactory) HANDLERS.get(businessType);
    }
}
