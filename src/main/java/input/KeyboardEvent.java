package input;

/**
 * UIBC key message (id 3 key down, 4 key up) with its repeat count and Android key code.
 */
public class KeyboardEvent extends InputMessage {
    private final int repeatCount;
    private final int keyCode;

    public KeyboardEvent(int genericInputId, int repeatCount, int keyCode) {
        super(genericInputId);
        this.repeatCount = repeatCount;
        this.keyCode = keyCode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
