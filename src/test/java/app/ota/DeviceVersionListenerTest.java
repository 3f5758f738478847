package app.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.notification.DeviceChangeNotification.DeviceChangeType;
import com.hihonor.devicemanager.ota.DeviceVersion;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowUserManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceVersionListenerTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final DeviceVersionListener listener = new DeviceVersionListener() {
        @Override public void onVersionFound(DeviceVersion version) { events.add("found " + version); }
        @Override public void onStatusChanged(int status) { events.add("status " + status); }
        @Override public void onProgress(int progress) { events.add("progress? " + progress); }
        @Override public void onError(int errorCode) { events.add("error " + errorCode); }
        @Override public void onDownloadProgress(int progress) { events.add("download " + progress); }
        @Override public void onVersionChecked(DeviceVersion version) { events.add("checked " + version); }
        @Override public void onProgressChanged(int progress) { events.add("progress " + progress); }
        @Override public void onMcuNewVersion(DeviceVersion version) { events.add("mcu " + version); }
        @Override public void onAutoSwitchChanged(int autoSwitch) { events.add("autoSwitch " + autoSwitch); }
        @Override public void onNewVersion(DeviceVersion version) { events.add("new " + version); }
        @Override public void onDownloadTimeout(int timeout) { events.add("timeout " + timeout); }
    };

    @Test
    public void otaEventsFromHostReachRegisteredListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        DeviceManager manager = new DeviceManager(app);
        CountDownLatch connected = new CountDownLatch(1);
        assertTrue(manager.connect(new DeviceManager.ConnectionCallback() {
            @Override public void onDisconnected() { }
            @Override public void onConnected() { connected.countDown(); }
        }, () -> { }));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        manager.registerDeviceVersionListener("node-1", listener);

        host.sendOtaVersion("node-1", DeviceChangeType.DeviceOtaNewVersionChanged, "2.0", "fixes");
        host.sendOtaVersion("node-1", DeviceChangeType.DeviceOtaMCUNewVersionChanged, "1.1", null);
        host.sendOtaValue("node-1", DeviceChangeType.DeviceOtaProgressChanged, 40);
        host.sendOtaValue("node-1", DeviceChangeType.DeviceOtaStatusChanged, 2);
        host.sendOtaValue("node-1", DeviceChangeType.DeviceOtaAutoSwitchChanged, 1);
        host.sendOtaValue("node-1", DeviceChangeType.DeviceOtaDownloadTimeoutChanged, 30);
        Set<String> received = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            received.add(events.poll(5, TimeUnit.SECONDS));
        }
        assertEquals(new HashSet<>(Arrays.asList("new {ver=2.0, des=fixes}", "mcu {ver=1.1, des=null}",
                "progress 40", "status 2", "autoSwitch 1", "timeout 30")), received);
    }
}
