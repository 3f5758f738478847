/*
 * Mirrors DirectionChangeRequest as the answering message, with the same three-byte layout but
 * type 39. CREATOR reads the one direction byte and records completeness. A sender sets direction
 * and calls getBytes.
 */
package app.message;

import app.belmeno.DorviRoLogger;
import app.parcel.ParcelData;
import app.parcel.ParcelDataReader;

import java.nio.ByteBuffer;

/**
 *
 * businessType = 0x27;
 *
 */
public class DirectionChangeResponse extends ParcelData {
	public static final ParcelDataFactory CREATOR = new ParcelDataFactory() {
		@Override
		public DirectionChangeResponse create(ParcelDataReader source) {
			DirectionChangeResponse message = new DirectionChangeResponse();
			if (null != source) {
				// One-byte field, matching the single byte cast in getBytes.
				message.direction = source.readInt(1, 1);
				message.parseSuccess = source.isComplete();
				DorviRoLogger.info("DirectionChangeResponse", "receive : " + message.toString());
			} else {
				DorviRoLogger.error("DirectionChangeResponse", "source is null when read data");
			}
			return message;
		}
	};
	private int direction;
	private boolean parseSuccess;

	@Override
	public int getBusinessType() {
		// 39 is 0x27, one above the request's 38, and it shares the SCREEN_RELATED_NOTIFY id.
		return 39;
	}

	@Override
	public boolean isValid() {
		return parseSuccess;
	}

	@Override
	public byte[] getBytes() {
		// Fixed size: id, type and direction, one byte each.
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
		return "DirectionChangeResponse" + " { direction=" + direction + "}";
	}
}
