/*
 * A static map from an integer type to a parser factory backs getParcelFactory; the static block
 * fills it once with a single entry, key 1 for HeartBeatNotify.PARSER, and getInstance returns the
 * one instance held in a nested holder class.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;
import java.util.HashMap;

/**
 * Singleton registry of message parsers keyed by message type.
 */
public class MessageParserRegistry extends ParcelDataParser {

    private static HashMap parsers;

    static {
        parsers = new HashMap();
        parsers.put(1, HeartBeatNotify.PARSER);
    }

    public static synchronized MessageParserRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public ParcelData.ParcelDataFactory getParcelFactory(int tlvType) {
        // The int is boxed to Integer to match the stored keys; any type other than 1 gets null
        // from HashMap.get.
        return (ParcelData.ParcelDataFactory) parsers.get(tlvType);
    }

    private static abstract class SingletonHolder {
        private static final MessageParserRegistry INSTANCE = new MessageParserRegistry();

        static MessageParserRegistry getInstance() {
            return INSTANCE;
        }
    }
}
