package app.autoconnect.listener;

/**
 * The connected device's business service and its direction, as ConnectionManager reports them.
 */
public interface DirectionListener {
    void onConnectReady();

    void onBusinessStop();

    void onDirectionSet(int direction, int reportType);

    void onDeviceNameChanged(String deviceName);
}
