/*
 * Encodes and decodes a three-byte screen direction request: the SCREEN_RELATED_NOTIFY id, type 38
 * and one direction byte. CREATOR fills direction from the reader and records whether parsing
 * completed. To send, call setDirection and then getBytes.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 *
 * businessType = 0x26;
 *
 */
public class DirectionChangeRequest extends ParcelData {
	public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
		@Override
		public DirectionChangeRequest create(ParcelDataReader source) {
			DirectionChangeRequest message = new DirectionChangeRequest();
			if (null != source) {
				// Read as a one-byte field, the same width getBytes writes for direction.
				message.direction = source.readInt(1, 1);
				message.parseSuccess = source.isComplete();
				DorviRoLogger.info("DirectionChangeRequest", "receive : " + message.toString());
			} else {
				DorviRoLogger.error("DirectionChangeRequest", "source is null when read data");
			}
			return message;
		}
	};
	private int direction;
	/**
	 * Primitive, so it stays false when create gets a null reader and skips the reads.
	 */
	private boolean parseSuccess;

	@Override
	public int getBusinessType() {
		// 38 is 0x26, the value in the class comment.
		return 38;
	}

	@Override
	public boolean isValid() {
		return parseSuccess;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(3);
		return byteBuffer.put(BusinessType.SCREEN_RELATED_NOTIFY.getBusinessId())
				.put((byte) this.getBusinessType())
				.put((byte) this.direction)
				.array();
	}

	public int getDirection() {
		return direction;
	}

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
	public String toString() {
		return "DirectionChangeRequest" + " { direction=" + direction + "}";
	}
}
