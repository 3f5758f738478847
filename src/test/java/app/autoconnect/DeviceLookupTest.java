package app.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.AppStart;
import com.hihonor.dorviro.R;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.moduleBusiness.belmeno.HnBelmeNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.TreeSet;
import java.util.function.Supplier;

/**
 * The available devices and a peer's session follow the device manager, whose devices' node ids
 * differ from their cloud ids.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLookupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceListAndPeerSessionFollowTheDeviceManager() throws Exception {
        DeviceManagerHost host = AppStart.host(app);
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
        assertEquals("Laptop", AppStart.await(names, "Laptop"));
        host.setOnline("pad-node", true);
        assertEquals("Laptop,Tablet", AppStart.await(names, "Laptop,Tablet"));
        host.setProperty("pad-node", "deviceInfo", "devName", "Studio");
        assertEquals("Laptop,Studio", AppStart.await(names, "Laptop,Studio"));
        host.setProperty("pc-node", "superIo", "switch", 0);
        assertEquals("Studio", AppStart.await(names, "Studio"));
        host.setProperty("pc-node", "superIo", "switch", 2);
        assertEquals("Laptop,Studio", AppStart.await(names, "Laptop,Studio"));
        host.setOnline("pc-node", false);
        assertEquals("Studio", AppStart.await(names, "Studio"));

        // The pad starts a session: connected notification and profile; it leaves the list until it ends.
        SessionPeer pad = AppStart.starts("pad-node", AppStart.padRequest());
        assertEquals(1, AppStart.await(() -> host.getPropertyValue("phone-node", "superIo", "status"), 1));
        assertEquals("pad-udid;status:1;role:source",
                host.getPropertyValue("phone-node", "superIo", "connectedDeviceList"));
        assertEquals("", AppStart.await(names, ""));
        boolean connected = false;
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            connected |= "Connected to Studio".equals(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        assertTrue(connected);
        pad.offline();
        assertEquals(0, AppStart.await(() -> host.getPropertyValue("phone-node", "superIo", "status"), 0));
        assertEquals("Studio", AppStart.await(names, "Studio"));
        screen.destroy();
        service.destroy();
    }
}
