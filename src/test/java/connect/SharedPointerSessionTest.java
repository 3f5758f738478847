package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.dragdrop.DragDropManager2;
import app.message.BusinessType;
import app.message.DragWindowInfoNotify;
import app.message.InitiativeConnectRequest;
import app.message.InitiativeConnectResponse;
import app.message.KeyMouseEvent;
import app.message.KeyMouseShuttleResponse;
import app.message.MultiDeviceMouseShuttleRequest;
import app.message.MultiDeviceMouseShuttleResponse;
import app.message.NotifyRegistry;
import app.message.SinkDragWindowCapabilityNotify;
import app.parcel.ParcelData;
import app.parcel.ParcelDataParser;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.associateassistant.PcScreenProvider;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.AppStart;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;
import com.hihonor.moduleDragDrop.dragwindow.PcScreenCoverActivity;

import device.PropertyDevice;

import input.DragEvent2;
import input.InputMessage;
import input.KeyboardEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUserManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shared pointer in a session that MainService starts with a peer the device manager lists,
 * the peer played by SessionPeer: the phone sits left of it, so the pointer crosses the right edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirtualMouseKeyboardManagerTest.RecordingInputManager.class)
public class SharedPointerSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VirtualMouseKeyboardManager mouse = VirtualMouseKeyboardManager.getInstance();
    private static DeviceManagerHost host;
    private ServiceController<MainService> main;
    private SessionPeer peer;
    private SessionST bytes;

    /**
     * MainService starts on an unlocked phone, the peer (a PC, or another phone) online and listed
     * by the device manager. The app binds the device manager once for its process, so the class
     * keeps one with both peers.
     */
    private void startMain(DeviceProductType type) {
        shadowOf(app.getSystemService(UserManager.class)).setUserState(UserHandle.getUserHandleForUid(Process.myUid()),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        if (host == null) {
            host = DeviceManagerHostRun.install(app);
            host.addDevice("local-node", "local-cloud", "local-udid", "This phone", DeviceProductType.Phone);
            host.setLocalDevice("local-node");
            host.setProperty("local-node", "superIo", "switch", 2);
            host.addDevice("pc-node", "pc-cloud", "pc-node-udid", "PC", DeviceProductType.PC).online = true;
            host.addDevice("phone-node", "phone-cloud", "phone-node-udid", "Phone", DeviceProductType.Phone).online = true;
        }
        peer = SessionPeer.online(type == DeviceProductType.PC ? "pc-node" : "phone-node");
        main = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create();
    }

    /** MainService connects to the peer (cmd_key 2); the peer answers (2,9) and starts (2,6). */
    private void connect(DeviceProductType type) throws Exception {
        startMain(type);
        PropertyDevice device = new PropertyDevice();
        device.setNodeId(peer.deviceId);
        device.setUdid(peer.deviceId + "-udid");
        device.setDeviceName("Peer");
        device.setDeviceType(type);
        main.withIntent(new Intent().putExtra("cmd_key", 2).putExtra("device", device)).startCommand(0, 1);
        AppStart.await(peer.receivedBytes::isEmpty, false);
        for (SessionST session : peer.sessions()) {
            if (session.getFlags() == 2) {
                bytes = session;
            }
        }
        InitiativeConnectResponse response = new InitiativeConnectResponse();
        response.setDirection(3);
        response.setWidth(1920);
        response.setHeight(1080);
        response.setVersionCodeLength((short) 4);
        response.setVersionCode("2.00");
        send(response.getBytes());
        send(new byte[] {2, 6, 0});
    }

    @After
    public void disconnect() {
        if (main != null) {
            main.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            peer.offline();
        }
    }

    private void send(byte[] frame) throws Exception {
        peer.sendBytes(bytes, frame);
        idle();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The frames (group, type) the app has sent the peer, as sent. */
    private List<byte[]> sent(int group, int type) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] frame : new ArrayList<>(peer.receivedBytes)) {
            if (frame[0] == group && frame[1] == type) {
                found.add(frame);
            }
        }
        return found;
    }

    /** The key-mouse frames (3, type) the app has sent the peer, read by the app's own parser. */
    private List<ParcelData> sent(int type) throws Exception {
        List<ParcelData> found = new ArrayList<>();
        for (byte[] frame : sent(3, type)) {
            found.add(((ParcelDataParser) NotifyRegistry.findFactory(BusinessType.KEY_MOUSE_NOTIFY).get()).parse(frame));
        }
        return found;
    }

    /** The UIBC frames sent to the peer's stream, each behind the key-mouse header its receiver reads. */
    private List<InputMessage> pointerFrames() throws Exception {
        List<InputMessage> frames = new ArrayList<>();
        for (byte[] frame : new ArrayList<>(peer.receivedStream)) {
            ParcelData read = ((ParcelDataParser) NotifyRegistry.findFactory(BusinessType.fromBytes(
                    new byte[] {frame[0]})).get()).parse(frame);
            if (read instanceof KeyMouseEvent) {
                frames.add(UibcMessageParser.parseInputMessage(Arrays.copyOfRange(frame, 2, frame.length)).get());
            }
        }
        return frames;
    }

    /** The peer's reply (3,22) to the app's last (3,21), once that and the app's stream session (64) are there. */
    private void replyToShuttle(int msgType) throws Exception {
        AppStart.await(() -> !sent(3, 21).isEmpty()
                && peer.sessions().stream().anyMatch(session -> session.getFlags() == 64), true);
        List<ParcelData> requests = sent(21);
        String key = ((MultiDeviceMouseShuttleRequest) requests.get(requests.size() - 1)).getValidKey();
        MultiDeviceMouseShuttleResponse reply = new MultiDeviceMouseShuttleResponse();
        reply.setMsgType(msgType);
        reply.setDirection(4);
        reply.setValidKeyLength((short) key.length());
        reply.setValidKey(key);
        send(reply.getBytes());
    }

    /** The PC's stop (3,21, msgType 3): the phone's own pointer comes back at (x, y). */
    private void stopFromPc(int x, int y) throws Exception {
        String key = System.currentTimeMillis() + ":peer";
        MultiDeviceMouseShuttleRequest request = new MultiDeviceMouseShuttleRequest();
        request.setMsgType(3);
        request.setShuttleDirection(3);
        request.setShuttlePointX(x);
        request.setShuttlePointY(y);
        request.setValidKeyLength((short) key.length());
        request.setValidKey(key);
        send(request.getBytes());
    }

    /** The PC's (3,19): its pointer comes onto the phone at (x, y) on the display. */
    private void enterFromPc(int x, int y, int display, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        send(ByteBuffer.allocate(19 + k.length).put((byte) 3).put((byte) 19).put((byte) 1).put((byte) 3).putInt(x)
                .putInt(y).putInt(0).putShort((short) k.length).put(k).put((byte) display).array());
    }

    /** Where the app's key-mouse frames (3, type) send a pointer: "(x,y) on display" each. */
    private String pointsSent(int type) {
        StringBuilder points = new StringBuilder();
        for (byte[] frame : sent(3, type)) {
            ByteBuffer read = ByteBuffer.wrap(frame);
            points.append("(" + read.getInt(4) + "," + read.getInt(8) + ") on " + frame[frame.length - 1] + ";");
        }
        return points.toString();
    }

    /** A UIBC frame of the PC's pointer, behind its key-mouse header. */
    private void pcPointer(byte[] uibc) throws Exception {
        send(ByteBuffer.allocate(2 + uibc.length).put((byte) 3).put((byte) 17).put(uibc).array());
    }

    /** The local mouse at the right edge, moving by dx. */
    private void push(int dx) throws Exception {
        mouse.onLocalMouseEvent(VirtualMouseKeyboardManagerTest.localMove(319, 200, dx));
        idle();
    }

    private static MotionEvent localButton(int action) {
        MotionEvent event = VirtualMouseKeyboardManagerTest.localMove(319, 200, 0);
        event.setAction(action);
        return event;
    }

    // Points 1-3: once the PC has taken the local pointer, its moves, clicks and keys go there as
    // key-mouse frames.
    @Test
    public void localPointerMovesClicksAndKeysReachThePc() throws Exception {
        connect(DeviceProductType.PC);
        push(5);
        replyToShuttle(2);

        push(6);
        mouse.onLocalMouseEvent(localButton(MotionEvent.ACTION_DOWN));
        mouse.onLocalMouseEvent(localButton(MotionEvent.ACTION_UP));
        long now = SystemClock.uptimeMillis();
        mouse.onLocalKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0));
        AppStart.await(() -> new ArrayList<>(peer.receivedStream).stream()
                .filter(frame -> frame[0] == 3 && frame[1] == 17).count(), 4L);
        List<InputMessage> frames = pointerFrames();
        assertEquals(6, ((DragEvent2) frames.get(0)).getX());
        assertEquals(14, ((DragEvent2) frames.get(1)).getEventType());
        assertEquals(15, ((DragEvent2) frames.get(2)).getEventType());
        assertEquals(3, ((KeyboardEvent) frames.get(3)).getGenericInputId());
        assertEquals(KeyEvent.KEYCODE_A, ((KeyboardEvent) frames.get(3)).getKeyCode());
    }

    // Point 1: the pointer stays on the PC until the PC's stop brings it back; then it crosses again.
    @Test
    public void pcStopBringsThePointerBackAndItCrossesAgain() throws Exception {
        connect(DeviceProductType.PC);
        push(5);
        replyToShuttle(2);
        push(5);
        assertEquals(1, sent(21).size());

        stopFromPc(300, 200);
        assertEquals(new Point(300, 200), AppStart.await(mouse::getAbsPosition, new Point(300, 200)));
        assertEquals(4, ((MultiDeviceMouseShuttleResponse) sent(22).get(0)).getMsgType());
        push(5);
        assertEquals(2, (int) AppStart.await(() -> sent(3, 21).size(), 2));
    }

    // Point 5: a drag running as the PC's pointer crosses back carries its drag id; after the PC's
    // stop reply the pointer's next crossing goes out again.
    @Test
    public void pcPointerCrossingCarriesTheDragFlag() throws Exception {
        connect(DeviceProductType.PC);
        String key = System.currentTimeMillis() + ":pc";
        enterFromPc(300, 200, 0, key);
        WindowManagerEx.startDrag(ClipData.newPlainText("note", "hello"), Bitmap.createBitmap(4, 4,
                Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, 50, 0, 0));
        int dragId = DragDropManager2.getInstance().getDragId();
        assertNotEquals(0, dragId);
        AppStart.await(() -> sent(3, 19).isEmpty(), false);
        assertEquals(dragId, ByteBuffer.wrap(sent(3, 19).get(0)).getInt(12));

        KeyMouseShuttleResponse stop = new KeyMouseShuttleResponse();
        stop.setMsgType(4);
        stop.setValidKeyLength((short) key.length());
        stop.setValidKey(key);
        send(stop.getBytes());
        enterFromPc(300, 200, 0, System.currentTimeMillis() + ":pc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, 50, 0, 0));
        assertEquals(2, (int) AppStart.await(() -> sent(3, 19).size(), 2));
    }

    // Point 4: the PC connects with auto shuttle (2,8 auto, 2,10); its pointer's first moves drive
    // the floating ball, which folds and starts the share long before the 10 s fallback.
    @Test
    public void autoShuttleMovesAndFoldsTheBall() throws Exception {
        startMain(DeviceProductType.PC);
        bytes = peer.openSession("com.hihonor.dorviro.business", 2, null);
        InitiativeConnectRequest request = new InitiativeConnectRequest();
        request.setDirection(3);
        request.setAuto(1);
        request.setAutoShuttle(1);
        request.setWidth(1920);
        request.setHeight(1080);
        request.setVersionCodeLength((short) 4);
        request.setVersionCode("2.00");
        send(request.getBytes());
        send(new byte[] {2, 10, 1});
        enterFromPc(0, 200, 0, System.currentTimeMillis() + ":pc");
        assertEquals(0, mouse.getMouseShareStatus());

        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, 5, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, mouse.getMouseShareStatus());
    }

    // Point 6: the PC's pointer entering its screen's window on the phone is injected at the mapped
    // point, and its drag marks the window dragging.
    @Test
    public void pcScreenWindowMapsTheEntryAndSeesTheDrag() throws Exception {
        HwPCManagerEx.setDeviceConnectMode(1);
        connect(DeviceProductType.PC);
        // The associate assistant, holding its permission, tells where the PC screen's window is.
        shadowOf(app).grantPermissions("com.hihonor.associateassistant.permission.PC_SCREEN_BROADCAST");
        app.sendBroadcast(new Intent("com.hihonor.associateassistant.PC_SCREEN_WINDOW_INFO")
                .putExtra("pcScreenIsVisible", true).putExtra("pcScreenViewBounds", new Rect(40, 100, 280, 400)));
        idle();
        VirtualMouseKeyboardManagerTest.RecordingInputManager.INJECTED.clear();
        enterFromPc(160, 235, 1, System.currentTimeMillis() + ":pc");
        VirtualMouseKeyboardManagerTest.assertMotion(VirtualMouseKeyboardManagerTest.RecordingInputManager.INJECTED
                .get(0), MotionEvent.ACTION_HOVER_MOVE, 160, 250, 0);

        pcPointer(VirtualMouseKeyboardManagerTest.touch(14, 0, 0, 0));
        assertTrue(PcScreenShuttleManager.getInstance().isDragging());
    }

    // The PC's pointer, entered at its screen's window's edge, goes back to the PC when
    // it moves into the window, not into the window's occluded part, at the PC screen's point on the
    // entry's display, and the window takes the focus; the phone's own mouse goes the same way.
    @Test
    public void pointersGoToThePcThroughItsScreensWindow() throws Exception {
        HwPCManagerEx.setDeviceConnectMode(1);
        PcScreenProvider provider = Robolectric.buildContentProvider(PcScreenProvider.class)
                .create(PcScreenProvider.AUTHORITY).get();
        provider.windowInfo.putBoolean("pcScreenIsVisible", true);
        provider.windowInfo.putParcelable("pcScreenViewBounds", new Rect(40, 100, 280, 400));
        // The floating sidebar occludes (40,200)-(80,300).
        provider.windowInfo.putInt("pcScreenFloatSidebarDirection", 1);
        provider.windowInfo.putInt("pcScreenFloatSidebarWidth", 40);
        provider.windowInfo.putInt("pcScreenFloatSidebarHeight", 100);
        connect(DeviceProductType.PC);
        String key = System.currentTimeMillis() + ":pc";
        enterFromPc(0, 235, 1, key);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // From the window's edge (40,250): out (20,250), into the sidebar (60,250), into the window.
        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, -20, 0, 0));
        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, 40, 0, 0));
        pcPointer(VirtualMouseKeyboardManagerTest.touch(16, 100, 0, 0));
        assertEquals("(160,235) on 1;", AppStart.await(() -> pointsSent(19), "(160,235) on 1;"));
        assertEquals(1, (int) AppStart.await(provider::getFocusRequests, 1));

        KeyMouseShuttleResponse stop = new KeyMouseShuttleResponse();
        stop.setMsgType(4);
        stop.setValidKeyLength((short) key.length());
        stop.setValidKey(key);
        send(stop.getBytes());
        assertEquals(0, (int) AppStart.await(mouse::getMouseShareStatus, 0));
        mouse.onLocalMouseEvent(VirtualMouseKeyboardManagerTest.localMove(160, 250, 0));
        assertEquals("(160,235) on 1;", AppStart.await(() -> pointsSent(21), "(160,235) on 1;"));
    }

    // Point 7: a PC window dragged onto the phone: placing the pointer on the cover is not the
    // user's kick, and the PC's stop (115, msgType 4) ends the drag but not the session.
    @Test
    public void pcWindowDragIsNotKickedAndItsEndKeepsTheSession() throws Exception {
        SystemProperties.set("msc.super_device.capability_level", "4,12,13");
        SystemProperties.set("msc.multiscreen.padcollaboration.value", "4");
        SystemProperties.set("ro.build.characteristics", "tablet");
        connect(DeviceProductType.PC);
        String key = System.currentTimeMillis() + ":win";
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        send(ByteBuffer.allocate(31 + k.length).put((byte) 7).put((byte) 114).put((byte) 1).put((byte) 3)
                .putInt(0).putInt(200).putInt(0).putShort((short) k.length).put(k).putInt(1920).putInt(1080)
                .putInt(0).array());
        Intent cover = shadowOf(app).getNextStartedActivity();
        assertEquals(PcScreenCoverActivity.class.getName(), cover.getComponent().getClassName());
        Robolectric.buildActivity(PcScreenCoverActivity.class, cover).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(sent(7, 23).isEmpty());

        send(ByteBuffer.allocate(7 + k.length).put((byte) 7).put((byte) 115).put((byte) 4).put((byte) 3)
                .putShort((short) k.length).put(k).put((byte) 1).array());
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            assertNotEquals(1, started.getIntExtra("cmd_key", 0));
        }
        VirtualMouseKeyboardManagerTest.RecordingInputManager.INJECTED.clear();
        enterFromPc(300, 200, 0, System.currentTimeMillis() + ":pc");
        assertFalse(VirtualMouseKeyboardManagerTest.RecordingInputManager.INJECTED.isEmpty());
    }

    // Point 6: on a pad, a phone window dragged back across the edge: the pad's press marks the
    // window dragging, so the phone's start reply sends the drag back (120); the release ends it.
    @Test
    public void padDragBackSendsItsRequest() throws Exception {
        SystemProperties.set("ro.build.characteristics", "tablet");
        connect(DeviceProductType.Phone);
        SinkDragWindowCapabilityNotify capability = new SinkDragWindowCapabilityNotify();
        capability.setCapability(4);
        capability.setVersion(3);
        send(capability.getBytes());
        DragWindowInfoNotify window = new DragWindowInfoNotify();
        window.packageName = "com.example.notes";
        window.packageNameLength = (short) window.packageName.length();
        window.appName = "Notes";
        window.appNameLength = (short) window.appName.length();
        window.icon = new byte[0];
        window.screenWidth = 1080;
        window.screenHeight = 2340;
        send(window.getBytes());
        ActivityInfo phoneScreen = new ActivityInfo();
        phoneScreen.name = "com.hihonor.associateassistant.activity.PhoneScreenNewActivity";
        Bundle top = new Bundle();
        top.putParcelable("activityInfo", phoneScreen);
        top.putInt("windowMode", 5);
        ActivityManagerEx.setTopActivity(top);

        mouse.onLocalMouseEvent(localButton(MotionEvent.ACTION_DOWN));
        push(5);
        replyToShuttle(2);
        assertFalse(AppStart.await(() -> sent(7, 120).isEmpty(), false));
        mouse.onLocalMouseEvent(localButton(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PcScreenShuttleManager.getInstance().isDragging());
    }
}
