/*
 * Maps drag-and-drop business types 81 through 94 to their parser factories and hands out one
 * shared instance. The static block fills the map once, when the class is initialized, and
 * getParcelFactory only reads it afterwards.
 */
package app.message;

import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import java.util.HashMap;

public class MessageRegistry3 extends ParcelDataParser {
  /**
   * Raw map keyed by autoboxed Integer; an int passed to get boxes the same way, so lookups match
   * the keys put below.
   */
  private static HashMap parsers = new HashMap();

  public static synchronized MessageRegistry3 getInstance() {
    return MessageRegistry3.InstanceHolder.get();
  }

  @Override
  public ParcelData.ParcelDataFactory getParcelFactory(int businessType) {
    // Returns null for a business type with no registered factory.
    return (ParcelData.ParcelDataFactory) parsers.get(businessType);
  }

  // Business type -> factory for drag and drop messages
  static {
    parsers.put(84, DragFileToAndroidCommand.READER);
    parsers.put(83, DragReleasedCommand.PARSER);
    parsers.put(85, DragTextPcToPhoneCommand.parser);
    parsers.put(81, DragFileStartToPeerRequest.READER);
    parsers.put(87, DragFileInfoToPcResponse.READER);
    parsers.put(88, DragTextInfoToPeerResponse.parser);
    parsers.put(82, DragReleasedInfoToPeerResponse.PARSER);
    parsers.put(89, DragFileFailedToPeerResponse.parser);
    parsers.put(86, DragFileCanceledNotify.parser);
    parsers.put(90, DragDropFailNotify.PARSER);
    parsers.put(91, DragFileDetailToPeerResponse.parser);
    parsers.put(92, DragFileReleasedCommand.READER);
    parsers.put(93, DragDropFileResultNotify.PARSER);
    parsers.put(94, DragProgressCommand.PARSER);
  }

  /**
   * The instance is created when the holder class is first initialized, which happens on the first
   * call to get.
   */
  private abstract static class InstanceHolder {
    private static final MessageRegistry3 instance = new MessageRegistry3();

    static MessageRegistry3 get() {
      return instance;
    }
  }
}
