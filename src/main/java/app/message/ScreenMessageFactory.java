/*
 * Resolves screen-related business codes to their decoding factories. It uses a shared static map
 * filled once when the class initializes, and exposes it through a lazily built single instance.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import java.util.HashMap;

public class ScreenMessageFactory extends ParcelDataParser {

    private static HashMap registry = new HashMap<Integer, ParcelData.ParcelDataFactory>();

    private static abstract class SingletonHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes the holder class.
         */
        private static final ScreenMessageFactory INSTANCE = new ScreenMessageFactory();

        static ScreenMessageFactory getInstance() {
            return INSTANCE;
        }
    }

    public static synchronized ScreenMessageFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    static {
        registry.put(33, ScreenResolutionChangeNotify.CREATOR);
        registry.put(35, ScreenLocationChangeRequest.PARSER);
        registry.put(36, ScreenLocationChangeResponse.CREATOR);
        registry.put(38, DirectionChangeRequest.CREATOR);
        registry.put(39, DirectionChangeResponse.CREATOR);
        registry.put(37, ScreenStateChangeNotify.CREATOR);
        registry.put(40, AcrossDeviceScreenStateChangeNotify.CREATOR);
        registry.put(41, DirectionRecognitionNotify.PARSER);
    }

    @Override
    public ParcelData.ParcelDataFactory getParcelFactory(int businessID) {
        // The int is boxed to Integer to match the keys. A code with no entry, such as 34, returns
        // null.
        return (ParcelData.ParcelDataFactory)registry.get(businessID);
    }
}
