package input;

/**
 * One UIBC generic input message from the peer; genericInputId is the id byte the parser keyed on.
 */
public abstract class InputMessage {
    private final int genericInputId;

    protected InputMessage(int genericInputId) {
        this.genericInputId = genericInputId;
    }

    public int getGenericInputId() {
        return genericInputId;
    }
}
