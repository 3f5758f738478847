package app.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemProperties;

import app.message.BusinessType;
import app.message.DragWindowCapabilityNotify;
import app.message.MultiDeviceMouseShuttleRequest;
import app.message.MultiDeviceMouseShuttleResponse;
import app.message.NotifyRegistry;
import app.parcel.ParcelDataParser;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.dorviro.AppStart;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;

import connect.VirtualMouseKeyboardManager;
import connect.VirtualMouseKeyboardManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/** The shell's display messages reach ShareScreenManager through the messenger it registers. */
@RunWith(RobolectricTestRunner.class)
public class DisplayMessengerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits until ShareScreenManager's display-message thread has handled what was sent. */
    private static void idleDisplayMessages() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("MyHandlerThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void phoneWindowDraggedToPcSendsItsWindowInfo() throws Exception {
        SystemProperties.set("msc.super_device.capability_level", "5,14,15");
        SystemProperties.set("msc.config.cast_mode", "true");
        HwPCManagerEx.setAsynCastMode(true);
        AppStart.host(app);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class,
                new Intent(app, MainService.class)).create().startCommand(0, 1);
        SessionPeer pc = AppStart.starts("pc-node", AppStart.pcRequest("Laptop", "pc-udid"));
        List<Integer> shell = new CopyOnWriteArrayList<>();
        ActivityManagerEx.sendMultiDisplayMessage(22, 0, new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            shell.add(msg.what);
            return true;
        })));
        idleDisplayMessages();
        DragWindowCapabilityNotify capability = new DragWindowCapabilityNotify();
        capability.setCapability(2);
        capability.setWindowId(2);
        pc.sendBytes(pc.sessions().get(1), capability.getBytes());
        assertTrue(AppStart.await(() -> shell.contains(14), true));

        // The user drags a window: the shell's drag state and the window's icon.
        ActivityManagerEx.sendMultiDisplayMessage(15, 1, null);
        Bundle window = new Bundle();
        window.putByteArray("dragwindow_icon", new byte[] {1, 2, 3});
        window.putString("dragwindow_package", "com.example.notes");
        window.putString("dragwindow_app", "Notes");
        ActivityManagerEx.sendMultiDisplayMessage(21, 1, window);
        idleDisplayMessages();
        // Holding the window, the user's pointer crosses into the PC (3,21); the PC takes it (3,22, msgType 2).
        VirtualMouseKeyboardManager.getInstance().onLocalMouseEvent(
                VirtualMouseKeyboardManagerTest.localMove(319, 200, 5));
        assertTrue(AppStart.await(() -> new ArrayList<>(pc.receivedBytes).stream()
                .anyMatch(frame -> frame[0] == 3 && frame[1] == 21), true));
        MultiDeviceMouseShuttleResponse reply = new MultiDeviceMouseShuttleResponse();
        for (byte[] frame : new ArrayList<>(pc.receivedBytes)) {
            if (frame[0] == 3 && frame[1] == 21) {
                String key = ((MultiDeviceMouseShuttleRequest) ((ParcelDataParser) NotifyRegistry.findFactory(
                        BusinessType.KEY_MOUSE_NOTIFY).get()).parse(frame)).getValidKey();
                reply.setValidKeyLength((short) key.length());
                reply.setValidKey(key);
            }
        }
        reply.setMsgType(2);
        reply.setDirection(4);
        pc.sendBytes(pc.sessions().get(1), reply.getBytes());
        Supplier<String> windowInfo = () -> {
            for (byte[] frame : new ArrayList<>(pc.receivedBytes)) {
                if (frame[0] == BusinessType.DRAGWINDOW_NOTIFICATION.getBusinessId()[0] && frame[1] == 97) {
                    return new String(frame, 4, frame[3], StandardCharsets.UTF_8);
                }
            }
            return "";
        };
        assertEquals("com.example.notes", AppStart.await(windowInfo, "com.example.notes"));
        assertTrue(AppStart.await(() -> shell.contains(16), true));
        service.destroy();
        pc.offline();
    }
}
