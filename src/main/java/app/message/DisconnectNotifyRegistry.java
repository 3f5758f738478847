/*
 * Maps disconnect-related type codes to the factories that build their message objects, and serves
 * them through one shared registry instance. The static block fills the map when the class loads.
 * getParcelFactory looks a code up and returns null for any code not listed, such as 52 or 53.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;
import java.util.HashMap;

public class DisconnectNotifyRegistry extends ParcelDataParser {
    private static HashMap parsers = new HashMap();

    static {
        parsers.put(Integer.valueOf(49), InitiativeDisconnectNotify.CREATOR);
        parsers.put(Integer.valueOf(50), AbnormalDisconnectNotify.CREATOR);
        parsers.put(Integer.valueOf(51), RemoteDisconnectNotify.PARSER);
        parsers.put(Integer.valueOf(54), SingleHandDisconnectNotify.PARSER);
        parsers.put(Integer.valueOf(55), PcModeDisconnectNotify.READER);
        parsers.put(Integer.valueOf(56), ConnectConflictNotify.PARSER);
    }

    public static synchronized DisconnectNotifyRegistry getInstance() {
        return InstanceHolder.get();
    }

    public ParcelData.ParcelDataFactory getParcelFactory(int businessType) {
        return (ParcelData.ParcelDataFactory) parsers.get(Integer.valueOf(businessType));
    }

    /**
     * The JVM initialises the holder class on the first call to get, so INSTANCE is created lazily
     * and only once.
     */
    private static abstract class InstanceHolder {
        private static final DisconnectNotifyRegistry INSTANCE = new DisconnectNotifyRegistry();

        static DisconnectNotifyRegistry get() {
            return INSTANCE;
        }
    }
}
