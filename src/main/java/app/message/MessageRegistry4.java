/*
 * Maps a business type value to the factory that builds the matching ParcelData, for use through
 * the ParcelDataParser base. A static HashMap is filled once when the class initializes and is
 * only read afterwards, through getParcelFactory. getInstance hands out one shared instance that a
 * holder class creates lazily.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import java.util.HashMap;

public class MessageRegistry4 extends ParcelDataParser {
    /**
     * Keyed by the type byte each message reports from getBusinessType, for example 0x61 for
     * DragWindowInfoNotify. Each key appears once; a repeated put would replace the earlier
     * factory.
     */
    private static HashMap<Integer, ParcelData.ParcelDataFactory> handlers = new HashMap<>();

    static {
        // 0x70 - 0x7f
        handlers.put(0x70, DragPcWinAbilityRequest.READER);
        handlers.put(0x72, DragPcWinShuttleRequest.CREATOR);
        handlers.put(0x73, DragPcWinShuttleResponse.PARSER);
        handlers.put(0x74, DragPcWinReleaseRequest.CREATOR);
        handlers.put(0x76, DragPcWinPadSynergyResult.CREATOR);

        // 0x10 - 0x19
        handlers.put(0x12, PadDragPcWinShuttleRequest.parser);
        handlers.put(0x13, PadDragPcWinShuttleResponse.parser);
        handlers.put(0x15, PadDragPcWinReleaseResponse.parser);
        handlers.put(0x16, DragPcWinSeizeNotify.PARSER);
        handlers.put(0x18, PadDragPcWinForceStopNotify.parser);
        handlers.put(0x19, DragPcWinInfoRequest.PARSER);

        // 0x64-0x66
        handlers.put(0x64, DragWindowReleasedNotify.READER);
        handlers.put(0x65, DragWindowCapabilityNotify.READER);
        handlers.put(0x66, DragWindowPcErrorNotify.READER);

        handlers.put(0x78, DragPcWinShuttleBackRequest.CREATOR);
        handlers.put(0x1b, DragPcWinShuttleBackPadMouseRequest.PARSER);
        handlers.put(0x1c, DragPcWinShuttleBackPadMouseResponse.PARSER);
        handlers.put(0x1d, DragWindowAnotherMouseReleasedNotify.parser);
        handlers.put(0x79, DragPcWinShuttleBackResponse.CREATOR);
        //0x61
        handlers.put(0x61, DragWindowInfoNotify.READER);
        //0x63
        handlers.put(0x63, DragWindowBackNotify.parser);
        //0x67
        handlers.put(0x67, SinkDragWindowCapabilityNotify.PARSER);
    }

    private abstract static class InstanceHolder {

        /**
         * Created on the first call to get, which triggers this holder's class initialization, not
         * when MessageRegistry4 itself loads.
         */
        private static final MessageRegistry4 INSTANCE = new MessageRegistry4();

        static MessageRegistry4 get() {
            return INSTANCE;
        }
    }

    public static synchronized MessageRegistry4 getInstance() {
        return InstanceHolder.get();
    }

    @Override
    public ParcelData.ParcelDataFactory getParcelFactory(int businessType) {
        // Returns null for a type with no entry, such as 0x11.
        return handlers.get(businessType);
    }
}
