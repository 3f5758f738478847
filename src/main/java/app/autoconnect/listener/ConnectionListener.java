package app.autoconnect.listener;

import device.PropertyDevice;

import java.util.List;

/**
 * Connection state of the input-share session, as ConnectionManager reports it to a module.
 */
public interface ConnectionListener {
    void onConnected();

    /** Status 2: the connection is being made. */
    void onConnectFailed();

    /** Status 0 with nothing connected: the attempt ended without a connection. */
    void onSuspended();

    void onDisconnected();

    void onDeviceListChanged(List<PropertyDevice> devices);

    void onDragWindowStateChanged(boolean state);

    void onAutoSwitchChanged(boolean state);
}
