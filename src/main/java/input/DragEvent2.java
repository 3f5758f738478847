package input;

/**
 * UIBC touch/drag message (ids 14 start, 15 stop, 16 move): the pointer's source (touch id, 0 for
 * the mouse), its x/y and the action type, which is the mouse button (0 left, 1 right, 2 middle).
 * Also imported as event.DragEvent2 and o2.DragEvent2: one class.
 */
public class DragEvent2 extends InputMessage {
    private final int touchId;
    private final short x;
    private final short y;
    private final int actionType;

    public DragEvent2(int genericInputId, int touchId, short x, short y, int actionType) {
        super(genericInputId);
        this.touchId = touchId;
        this.x = x;
        this.y = y;
        this.actionType = actionType;
    }

    public int getEventType() {
        return getGenericInputId();
    }

    public int getSource() {
        return touchId;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    public int getAction() {
        return actionType;
    }

    public int getMouseStyle() {
        return actionType;
    }
}
