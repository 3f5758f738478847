package devicemanager.callback;

/**
 * Callback that receives a status string (the earphone configuration address).
 */
public interface SimpleCallback {
    void onStatus(String status);
}
