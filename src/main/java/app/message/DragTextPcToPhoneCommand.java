/*
 * Carries text from the PC side as business type 85. The parser picks the width of the length
 * field from CommUtils.getVersion, reads the length, then reads that many units of text and
 * records the reader's isComplete result. getBytes always writes a 4-byte count, whatever the
 * version.
 */
package app.message;

import app.belmeno.CommUtils;
import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class DragTextPcToPhoneCommand extends ParcelData {
  public static final ParcelData.ParcelDataFactory parser = new ParcelData.ParcelDataFactory() {
    @Override
    public DragTextPcToPhoneCommand create(ParcelDataReader source) {
      DragTextPcToPhoneCommand command = new DragTextPcToPhoneCommand();
      if (source != null) {
        // From version 1.1 on the length field is 4 bytes wide, before that 2 bytes
        if (Float.parseFloat(CommUtils.getVersion()) >= 1.1F) {
          DragTextPcToPhoneCommand.setCount(command, source.readInt(2, 4));
        } else {
          // Masking with 0xFFFF reads the 2-byte length as unsigned, so 0xFFFF becomes 65535
          // rather than -1.
          DragTextPcToPhoneCommand.setCount(command, source.readShort(2, 2) & 0xFFFF);
        }

        // The count is read before the content even though its field index is higher, because it
        // sizes this string read.
        DragTextPcToPhoneCommand.setContent(command, source.readString(1, DragTextPcToPhoneCommand.getCount(command)));
        DragTextPcToPhoneCommand.setFlag(command, source.isComplete());
      } else {
        DorviRoLogger.error("DragTextPcToPhoneCommand", "source is null when read data");
      }

      return command;
    }
  };

  private String content;
  private int count;
  /**
   * Stays false for a null source, so isValid then rejects the message.
   */
  private boolean flag;

  static int getCount(DragTextPcToPhoneCommand command) {
    return command.count;
  }

  static void setContent(DragTextPcToPhoneCommand command, String content) {
    command.content = content;
  }

  static void setCount(DragTextPcToPhoneCommand command, int count) {
    command.count = count;
  }

  static void setFlag(DragTextPcToPhoneCommand command, boolean flag) {
    command.flag = flag;
  }

  @Override
  public int getBusinessType() {
    return 85;
  }

  @Override
  public boolean isValid() {
    return this.flag;
  }

  @Override
  public byte[] getBytes() {
    // The 6 fixed bytes are the 2-byte header and the 4-byte count. For example, 2 bytes of UTF-8
    // text give 8 bytes. count is written as stored, not derived from content. content must be
    // non-null.
    return ByteBuffer.allocate(6 + this.content
        .getBytes(StandardCharsets.UTF_8).length)
      .put(BusinessType.DRAGDROP_NOTIFICATION.getBusinessId())
      .put((byte) this.getBusinessType()).put(CommUtils.intToBytes(this.count))
      .put(this.content.getBytes(StandardCharsets.UTF_8)).array();
  }

  public String getContent() {
    return this.content;
  }

}
