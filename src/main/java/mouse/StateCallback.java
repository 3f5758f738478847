package mouse;

/**
 * Result of opening the virtual mouse service, and its loss.
 */
public interface StateCallback {
    void onOpenResult(boolean result);

    void onDisconnected();
}
