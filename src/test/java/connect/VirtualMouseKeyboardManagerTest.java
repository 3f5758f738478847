package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.pc.util.DeviceUtils;

import mouse.EdgeController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared pointer: peer frames injected as Android events, the local pointer leaving through
 * the peer's edge, and double pushes against an edge triggering auto-connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirtualMouseKeyboardManagerTest.RecordingInputManager.class)
public class VirtualMouseKeyboardManagerTest {
    /** Keeps what the system input manager is asked to inject. */
    @Implements(InputManager.class)
    public static class RecordingInputManager extends ShadowInputManager {
        static final List<InputEvent> INJECTED = new ArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            INJECTED.add(event);
            return true;
        }
    }

    private final List<String> edges = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private VirtualMouseKeyboardManager manager;

    @Before
    public void setUp() {
        RecordingInputManager.INJECTED.clear();
        manager = VirtualMouseKeyboardManager.getInstance();
        manager.release();
        manager.init(context, null);
        manager.setScreenSize(1000, 500, Insets.NONE);
        manager.setEdgeController(new EdgeRecorder());
    }

    @Test
    public void peerFramesComeOutAsInjectedEvents() {
        manager.setAbsolutePosition(100, 100);
        manager.startShare(0);
        RecordingInputManager.INJECTED.clear();

        manager.onPcDataReceived(touch(16, 10, 5, 0));
        manager.onPcDataReceived(touch(14, 0, 0, 0));
        manager.onPcDataReceived(touch(15, 0, 0, 0));
        manager.onPcDataReceived(wheel(12, -1));
        manager.onPcDataReceived(key(3, KeyEvent.KEYCODE_A));
        byte[] badCategory = touch(16, 10, 0, 0);
        badCategory[1] = 1;
        manager.onPcDataReceived(badCategory);
        manager.onPcDataReceived(new byte[20]);

        List<InputEvent> events = RecordingInputManager.INJECTED;
        assertEquals(5, events.size());
        assertMotion(events.get(0), MotionEvent.ACTION_HOVER_MOVE, 110, 105, 0);
        assertMotion(events.get(1), MotionEvent.ACTION_DOWN, 110, 105, MotionEvent.BUTTON_PRIMARY);
        assertMotion(events.get(2), MotionEvent.ACTION_UP, 110, 105, 0);
        MotionEvent scroll = (MotionEvent) events.get(3);
        assertEquals(MotionEvent.ACTION_SCROLL, scroll.getActionMasked());
        assertEquals(-1f, scroll.getAxisValue(MotionEvent.AXIS_VSCROLL), 0f);
        KeyEvent keyEvent = (KeyEvent) events.get(4);
        assertEquals(KeyEvent.ACTION_DOWN, keyEvent.getAction());
        assertEquals(KeyEvent.KEYCODE_A, keyEvent.getKeyCode());
    }

    @Test
    public void localPointerLeavesOnlyThroughThePeersEdge() {
        manager.setShuttleDirection(3);
        manager.setSupportShuttleToPeer(true);

        manager.onLocalMouseEvent(localMove(0, 200, -5));
        manager.onLocalMouseEvent(localMove(500, 0, 0));
        assertTrue(edges.isEmpty());

        manager.onLocalMouseEvent(localMove(999, 200, 5));
        assertEquals(List.of("own 999,200"), edges);
    }

    @Test
    public void twoPushesWithinTheWindowAskForTheDeviceList() throws InterruptedException {
        List<Integer> triggers = new ArrayList<>();
        ConnectTriggerManager trigger = manager.initMouseHelper(context);
        trigger.setShuttleListener(triggers::add);
        manager.setSupportAutoConnect(true);
        int x = DeviceUtils.getDisplaySize(context).get().getWidth() / 2;
        int y = trigger.getScreenHeight() / 2;

        manager.onLocalMouseEvent(localMove(0, y, -5));
        manager.onLocalMouseEvent(localMove(x, y, 0));
        assertTrue(triggers.isEmpty());
        Thread.sleep(1100);
        manager.onLocalMouseEvent(localMove(0, y, -5));
        assertTrue(triggers.isEmpty());

        manager.onLocalMouseEvent(localMove(x, y, 0));
        Thread.sleep(300);
        manager.onLocalMouseEvent(localMove(0, y, -5));
        assertEquals(List.of(3), triggers);
    }

    static void assertMotion(InputEvent event, int action, int x, int y, int buttons) {
        MotionEvent motion = (MotionEvent) event;
        assertEquals(action, motion.getActionMasked());
        assertEquals(x, (int) motion.getX());
        assertEquals(y, (int) motion.getY());
        assertEquals(buttons, motion.getButtonState());
        assertTrue(motion.isFromSource(InputDevice.SOURCE_MOUSE));
    }

    /** A UIBC touch/drag frame: touch id at 13, x/y at 14/16, action type (button) at 18. */
    static byte[] touch(int id, int x, int y, int button) {
        ByteBuffer frame = ByteBuffer.allocate(22);
        frame.put(10, (byte) id).putShort(14, (short) x).putShort(16, (short) y).putInt(18, button);
        return frame.array();
    }

    private static byte[] wheel(int id, int offset) {
        return ByteBuffer.allocate(24).put(10, (byte) id).putInt(20, offset).array();
    }

    static byte[] key(int id, int keyCode) {
        return ByteBuffer.allocate(26).put(10, (byte) id).putShort(14, (short) 0).putInt(22, keyCode).array();
    }

    public static MotionEvent localMove(int x, int y, int dx) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[0].setAxisValue(MotionEvent.AXIS_RELATIVE_X, dx);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_MOUSE, 0);
    }

    private class EdgeRecorder implements EdgeController {
        @Override
        public void onVirtualMouseDetectEdge(int x, int y, boolean isDragPositionError, int direction) {
            edges.add("virtual " + x + "," + y);
        }

        @Override
        public void onOwnMouseDetectEdge(int x, int y, int direction) {
            edges.add("own " + x + "," + y);
        }

        @Override
        public void onMouseEventTick() {
        }

        @Override
        public void onMouseRectUpdate(boolean isOcclude, int windowHash, Rect rect) {
        }

        @Override
        public void onMouseDataReceived(byte[] message) {
        }

        @Override
        public void onLocalMouseShuttleBack() {
        }

        @Override
        public void onMouseAuto(int absolutePosition, int shuttlePointY) {
        }

        @Override
        public void onMouseEdgeEvent(boolean isVisible, boolean isInMultiWindowMode, boolean isCutOff, Rect cutOffRect,
                byte shuttleDirection) {
        }

        @Override
        public void onMouseGrabbing() {
        }

        @Override
        public boolean onLocalMouseMove() {
            return false;
        }
    }
}
