package app.autoconnect;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import app.message.BusinessType;

import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.associateassistant.PcScreenProvider;
import com.hihonor.dorviro.AppStart;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.function.Supplier;

/** Connected in PC mode, the app tells the PC the PC-screen window's state that the assistant's provider gives. */
@RunWith(RobolectricTestRunner.class)
public class PcScreenStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectSendsThePcScreenStateFromTheProvider() throws Exception {
        HwPCManagerEx.setDeviceConnectMode(1);
        PcScreenProvider provider = Robolectric.buildContentProvider(PcScreenProvider.class)
                .create(PcScreenProvider.AUTHORITY).get();
        provider.windowInfo.putBoolean("pcScreenIsVisible", true);
        provider.windowInfo.putParcelable("pcScreenViewBounds", new Rect(-100, 0, 220, 470));
        AppStart.host(app);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                new Intent(app, MainService.class)).create().startCommand(0, 1);
        SessionPeer pc = AppStart.starts("pc-node", AppStart.pcRequest("Laptop", "pc-udid"));
        pc.sendBytes(pc.sessions().get(0), new byte[] {BusinessType.ASSIST_BOOTSTRAP.getBusinessId()[0], 6, 1});
        Supplier<String> state = () -> {
            for (byte[] frame : new ArrayList<>(pc.receivedBytes)) {
                if (frame[0] == BusinessType.KEY_MOUSE_NOTIFY.getBusinessId()[0] && frame[1] == 27) {
                    return "visible " + frame[2] + " multi-window " + frame[3] + " edges " + frame[frame.length - 1];
                }
            }
            return "";
        };
        // Visible, not multi-window, and the view stops short of the display's right edge (2).
        assertEquals("visible 1 multi-window 0 edges 2", AppStart.await(state, "visible 1 multi-window 0 edges 2"));
        service.destroy();
        pc.offline();
        HwPCManagerEx.setDeviceConnectMode(0);
    }
}
