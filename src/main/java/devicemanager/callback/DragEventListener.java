package devicemanager.callback;

/**
 * A drag event listener which will receive drag event from specified device.
 */
public interface DragEventListener {
    /**
     * Receive this callback when drag is start.
     *
     * @param deviceId device ID what app wants to listen.
     * @param dragType The drag type which is started.
     */
    void onDragStart(String deviceId, String dragType);

    /**
     * Receive this callback when drag is stopped.
     *
     * @param deviceId  device ID what app wants to listen.
     * @param dragType  The drag type which is stopped.
     */
    void onDragStop(String deviceId, String dragType);

    /**
     * Receive this callback when drag is paused.
     *
     * @param deviceId  device ID what app wants to listen.
     * @param dragType  The drag type which is paused.
     */
    void onDragPause(String deviceId, String dragType);

    /**
     * Receive this callback when drag is resume, the resume means the drag changed from paused
     * state to active state.
     *
     * @param deviceId  device ID what app wants to listen.
     * @param dragType  The drag type which is resumed.
     */
    void onDragResume(String deviceId, String dragType);

    /**
     * Receive this callback when error meet during drag process.
     *
     * @param deviceId device ID what app wants to listen.
     * @param dragType the drag type which is happened error.
     */
    void onDragError(String deviceId, String dragType);
}
