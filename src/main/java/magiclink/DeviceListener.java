/*
 * Fifteen callbacks, several carrying an int, a short with an int, or a byte array with a flag;
 * ServiceManager.connect passes an instance to DragDataHolder.init.
 */
package magiclink;

public interface DeviceListener {
    void onMode(int v);

    void onReady();

    void onStop();

    void onToggle(boolean v);

    void onMessage(String v);

    void onData(byte[] d, boolean flag);

    void onEvent(short v, int i);

    void onAlert(short v, int i);

    void onStatus(int v);

    void onStart();

    void onFinish();

    void onLevel(int v);

    void onCount(int v);

    void onReset();

    void onCode(int v);
}
