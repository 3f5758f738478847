package mouse;

/**
 * Share-state changes of the peer's pointer on this device (0 start, 1 started, 2 end, 3 out,
 * 4 back) and its button actions (action 0 down, 1 up; keycode is the button).
 */
public interface MouseStatusListener {
    void onStatusChange(int command, int x, int y);

    void onMouseAction(int action, int keycode);
}
