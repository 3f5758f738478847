package input;

/**
 * UIBC wheel message (id 12 vertical, 13 horizontal) with the wheel type and signed offset.
 */
public class MouseWheelEvent extends InputMessage {
    private final int touchId;
    private final int wheelType;
    private final int offset;

    public MouseWheelEvent(int genericInputId, int touchId, int wheelType, int offset) {
        super(genericInputId);
        this.touchId = touchId;
        this.wheelType = wheelType;
        this.offset = offset;
    }

    public int getTouchId() {
        return touchId;
    }

    public int getWheelType() {
        return wheelType;
    }

    public int getOffset() {
        return offset;
    }
}
