package app.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.message.InitiativeConnectRequest;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.R;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;
import com.hihonor.moduleBusiness.belmeno.HnBelmeNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUserManager;

import java.time.Duration;
import java.util.TreeSet;
import java.util.function.Supplier;

/**
 * The device list and a peer's session follow the device manager, whose devices' node ids differ
 * from their cloud ids.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLookupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T> T await(Supplier<T> value, T expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return value.get();
    }

    @Test
    public void deviceListAndPeerSessionFollowTheDeviceManager() throws Exception {
        shadowOf(app.getSystemService(UserManager.class)).setUserState(
                UserHandle.getUserHandleForUid(Process.myUid()), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("phone-node", "phone-cloud", "phone-udid", "This phone", DeviceProductType.Phone);
        host.setLocalDevice("phone-node");
        host.setProperty("phone-node", "superIo", "switch", 2);
        host.addDevice("pc-node", "pc-cloud", "pc-udid", "Laptop", DeviceProductType.PC).online = true;
        host.setProperty("pc-node", "superIo", "switch", 2);
        host.addDevice("pad-node", "pad-cloud", "pad-udid", "Tablet", DeviceProductType.Pad);
        host.setProperty("pad-node", "superIo", "switch", 2);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                new Intent(app, MainService.class)).create().startCommand(0, 1);
        ActivityController<HnBelmeNoActivity> screen = Robolectric.buildActivity(HnBelmeNoActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.device_recycler_view);
        Supplier<String> names = () -> {
            TreeSet<String> shown = new TreeSet<>();
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
            }
            return String.join(",", shown);
        };
        assertEquals("Laptop", await(names, "Laptop"));
        host.setOnline("pad-node", true);
        assertEquals("Laptop,Tablet", await(names, "Laptop,Tablet"));
        host.setProperty("pad-node", "deviceInfo", "devName", "Studio");
        assertEquals("Laptop,Studio", await(names, "Laptop,Studio"));
        host.setProperty("pc-node", "superIo", "switch", 0);
        assertEquals("Studio", await(names, "Studio"));
        host.setProperty("pc-node", "superIo", "switch", 2);
        assertEquals("Laptop,Studio", await(names, "Laptop,Studio"));
        host.setOnline("pad-node", false);
        assertEquals("Laptop", await(names, "Laptop"));

        // The PC starts a session: connected notification and profile, then back to the list.
        SessionPeer pc = SessionPeer.online("pc-node");
        SessionST session = pc.openSession("com.hihonor.dorviro.connect", 2, null);
        InitiativeConnectRequest request = new InitiativeConnectRequest();
        request.setVersionCode("2.00");
        request.setVersionCodeLength((short) 4);
        pc.sendBytes(session, request.getBytes());
        assertEquals(1, await(() -> host.getPropertyValue("phone-node", "superIo", "status"), 1));
        assertEquals("pc-udid;status:1;role:source",
                host.getPropertyValue("phone-node", "superIo", "connectedDeviceList"));
        assertEquals("", await(names, ""));
        boolean connected = false;
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            connected |= "Connected to Laptop".equals(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(connected);
        pc.offline();
        assertEquals(0, await(() -> host.getPropertyValue("phone-node", "superIo", "status"), 0));
        assertEquals("Laptop", await(names, "Laptop"));
        screen.destroy();
        service.destroy();
    }
}
