/*
 * Callback contract for device version checks: implementers receive found, checked and new
 * versions as DeviceVersion objects, and status, progress, error, auto-switch and timeout values
 * as ints.
 */
package app.ota;

import com.hihonor.devicemanager.ota.DeviceVersion;

public interface DeviceVersionListener {
    void onVersionFound(DeviceVersion version);

    void onStatusChanged(int status);

    void onProgress(int progress);

    void onError(int errorCode);

    void onDownloadProgress(int progress);

    void onVersionChecked(DeviceVersion version);

    void onProgressChanged(int progress);

    void onMcuNewVersion(DeviceVersion version);

    void onAutoSwitchChanged(int autoSwitch);

    void onNewVersion(DeviceVersion version);

    void onDownloadTimeout(int timeout);
}
