package app.pelvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemProperties;
import android.view.MotionEvent;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.pc.HwPCManagerEx;

import connect.VirtualMouseKeyboardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone window dragged to a PC. The peer's capability turns support on, the shell's state
 * and icon message start the drag and the window info goes to the peer; the peer's release ends it
 * with a reported state, and a drag back from the peer ends at the local release.
 */
@RunWith(RobolectricTestRunner.class)
public class DragWindowManagerTest {
    /** Plays the core's side towards the peer PC (ShareScreenManager's PeerDevice). */
    private static class Pc implements PeerDevice {
        final List<String> calls = new ArrayList<>();
        DragEventSender sent;

        public String getSystemVersion() { return "2.0"; }
        public int getDeviceType() { return 2; }
        public boolean hasBusinessService(String businessService) { return false; }
        public void resetPeerState() { calls.add("reset"); }
        public void sendDragWindowInfo(DragEventSender info) { sent = info; }
        public void stopDragBack() { calls.add("back"); }
        public void clearDragState() { calls.add("clear"); }
        public void sendCapability(int version, int capability) { calls.add("capability"); }
    }

    private final DragWindowManager manager = DragWindowManager.getInstance();

    @After
    public void tearDown() {
        manager.deinit();
    }

    @Test
    public void phoneWindowGoesToPeerThenReleaseAndDragBackEndIt() throws Exception {
        SystemProperties.set("msc.super_device.capability_level", "5,14,15");
        SystemProperties.set("msc.config.cast_mode", "true");
        HwPCManagerEx.setAsynCastMode(true);
        Pc pc = new Pc();
        manager.setPeerDevice(pc);
        manager.init(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        List<Integer> shell = new ArrayList<>();
        List<Boolean> support = new ArrayList<>();
        Message register = Message.obtain();
        register.obj = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            shell.add(msg.what);
            if (msg.what == 14) {
                support.add(((Bundle) msg.obj).getBoolean("dragwindow_issupport"));
            }
            return true;
        }));
        manager.registShellMessenger(register);

        manager.handleReceiveCapability(2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), support);

        manager.handleUpdateDragStateFromPc(1);
        manager.startDragWindow();
        Bundle window = new Bundle();
        window.putByteArray("dragwindow_icon", new byte[] {1, 2, 3});
        window.putString("dragwindow_package", "com.example.notes");
        window.putString("dragwindow_app", "Notes");
        window.putInt("dragwindow_screen_width", 1080);
        window.putInt("dragwindow_screen_height", 2340);
        Message icon = Message.obtain();
        icon.what = 21;
        icon.arg1 = 1;
        icon.obj = window;
        manager.handleSendIcon(icon);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.notes", pc.sent.packageName);
        assertEquals("Notes", pc.sent.appName);
        assertTrue(manager.isDragging());
        assertTrue(shell.contains(16));

        manager.handleReceiveMouseRelease();
        assertFalse(manager.isDragging());
        List<HiViewEx.HiEvent> events = HiViewEx.getReportedEvents();
        HiViewEx.HiEvent state = events.get(events.size() - 1);
        assertEquals(990742011, state.eventId);
        JSONObject content = new JSONObject(state.content);
        assertEquals(2, content.getInt("DRAGSTATE"));
        assertEquals("com.example.notes", content.getString("PKGNAME"));

        manager.handleDragBackFromPeer("com.example.notes", 1, 300, 400);
        VirtualMouseKeyboardManager.getInstance().onLocalMouseEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, manager.getDragBackState());
        assertEquals(List.of("clear"), pc.calls);
        assertTrue(HwPCManagerEx.getMovedStacks().contains("-1>0:com.example.notes"));
    }
}
