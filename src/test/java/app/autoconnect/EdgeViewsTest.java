package app.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static connect.VirtualMouseKeyboardManagerTest.localMove;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.message.InitiativeConnectResponse;
import app.pc.util.DeviceUtils;
import app.pc.util.DisplaySize;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.AppStart;
import com.hihonor.dorviro.R;
import com.hihonor.dorviro.services.DorviRoMouseService;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.hwddmp.sessionservice.SessionPeer;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.iconnect.DeviceManagerHostRun;

import connect.VirtualMouseKeyboardManager;

import device.PropertyDevice;

import mouse.EdgeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUserManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The edge views: the floating ball of the auto shuttle and the device list on the edge.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeViewsTest {
    private static final int[] DEVICE_ICONS = {R.id.device_icon_0, R.id.device_icon_1, R.id.device_icon_2,
        R.id.device_icon_3, R.id.device_icon_4, R.id.device_icon_5, R.id.device_icon_6, R.id.device_icon_7};

    private final Context context = RuntimeEnvironment.getApplication();

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
    }

    private final List<Integer> shareStarts = new ArrayList<>();

    /** The session's handler, as ShareScreenManager.MainHandler turns its messages into calls. */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        FloatingViewManager ball = FloatingViewManager.getInstance();
        switch (msg.what) {
            case 1: ball.showView(); break;
            case 3: ball.hideView(); VirtualMouseKeyboardManager.getInstance().setMouseMove(msg.arg1, 0); break;
            case 4: ball.stepRebound(); break;
            case 5: case 7: ball.hide(); break;
            case 6: shareStarts.add(6); break;
            default: break;
        }
        return true;
    });

    @Test
    public void floatingBallIsAddedDockedSlidesInAndIsRemoved() {
        FloatingViewManager ball = FloatingViewManager.getInstance();
        VirtualMouseKeyboardManager mouse = VirtualMouseKeyboardManager.getInstance();
        mouse.release();
        mouse.init(context, null);
        mouse.setScreenSize(1000, 500, Insets.NONE);
        mouse.setEdgeController((EdgeController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EdgeController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMouseAuto")) {
                        ball.updateAutoShuttlePosition((int) args[0], (int) args[1]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        ball.setPositionController(mouse);
        ball.init(context, handler);
        ball.setScreenSize(1000, 500);
        ball.prepareAutoConnect(3);

        ball.startAutoConnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<View> views = windowViews();
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(Gravity.END, params.gravity);
        assertEquals(View.VISIBLE, views.get(0).getVisibility());

        mouse.prepareAutoShuttle(1);
        ball.startAutoShuttle(250);
        mouse.setMouseMove(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shareStarts.contains(6));
        // The pointer slid in 10 px a step from 980 and stopped once past the ball's threshold.
        int stop = 1000 - (DeviceUtils.dipToPx(context, 36f) + 20);
        int x = mouse.getAbsPosition().x;
        assertTrue(x + " vs " + stop, x <= stop && x > stop - 10);

        ball.destroy();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void floatingBallPulsesAndFoldsAway() throws InterruptedException {
        FloatingViewManager ball = FloatingViewManager.getInstance();
        ball.init(context, handler);
        ball.setScreenSize(1000, 500);
        ball.setAutoShuttleState(0);
        ball.prepareAutoConnect(3);
        ball.startAutoConnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = windowViews().get(0);
        float alpha = view.getAlpha();
        Thread.sleep(100);
        // The pulse changes the ball only on the ball's thread, here the main looper's.
        assertEquals(alpha, view.getAlpha(), 0f);
        assertTrue(AppStart.await(() -> shareStarts.contains(6), true));
        assertEquals(View.GONE, view.getVisibility());
        ball.destroy();
    }

    @Test
    public void edgeListShowsUpToTheLimitPlusMoreAndReportsTheClick() {
        List<PropertyDevice> devices = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            PropertyDevice device = new PropertyDevice();
            device.setDeviceName("device" + i);
            device.setDeviceType(DeviceProductType.PC);
            devices.add(device);
        }
        List<String> clicks = new ArrayList<>();
        VirtualDeviceViewManager list = new VirtualDeviceViewManager(context);

        list.showDeviceListView(3, devices, (device, isMore) -> clicks.add(isMore ? "more" : device.getDeviceName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = windowViews();
        assertEquals(1, views.size());
        View board = views.get(0);
        // Portrait shows 7 devices; the 8th slot is "more".
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, board.findViewById(DEVICE_ICONS[i]).getVisibility());
        }
        assertEquals("device6", ((TextView) board.findViewById(R.id.device_name_6)).getText().toString());
        board.findViewById(R.id.device_icon_2).performClick();
        board.findViewById(R.id.device_icon_7).performClick();
        assertEquals(List.of("device2", "more"), clicks);
        // The window is as tall as the display.
        DisplaySize size = DeviceUtils.getDisplaySize(context).get();
        assertEquals(size.getDisplayHeight(), board.getLayoutParams().height);
    }

    // Emptied while it shows, the list hides the more button too.
    @Test
    public void edgeListEmptiedHidesItsMoreButton() {
        List<PropertyDevice> devices = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            devices.add(new PropertyDevice());
        }
        VirtualDeviceViewManager list = new VirtualDeviceViewManager(context);
        list.showDeviceListView(3, devices, (device, isMore) -> { });
        list.updateItems(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, windowViews().get(0).findViewById(DEVICE_ICONS[7]).getVisibility());
    }

    // The connecting view closed at once stops fading, so the list shown next is not closed when
    // the fade would have run out (about 7.5 s).
    @Test
    public void edgeListShownAfterTheConnectingViewClosedAtOnceStays() throws InterruptedException {
        VirtualDeviceViewManager list = new VirtualDeviceViewManager(context);
        list.showConnectingView(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.cancelShowingViewQuickly();
        shadowOf(Looper.getMainLooper()).idle();
        list.showDeviceListView(3, List.of(new PropertyDevice()), (device, isMore) -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(9000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isDeviceListShowing());
        assertEquals(1, windowViews().size());
    }

    @Test
    public void edgeDoublePushConnectsTheClickedTabletAndAsksForTheAutoShuttle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UserManager.class)).setUserState(UserHandle.getUserHandleForUid(Process.myUid()),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        DeviceManagerHost host = DeviceManagerHostRun.install(app);
        host.addDevice("phone", "phone", "phone-udid", "This phone", DeviceProductType.Phone);
        host.setLocalDevice("phone");
        DeviceProductType[] types = {DeviceProductType.PC, DeviceProductType.Pad, DeviceProductType.Phone};
        for (int i = 0; i < 3; i++) {
            host.addDevice("node" + i, "node" + i, "udid" + i, "device" + i, types[i]).online = true;
            host.setProperty("node" + i, "superIo", "switch", 2);
        }
        SessionPeer tablet = SessionPeer.online("node1");
        ServiceController<DorviRoMouseService> mouseService = Robolectric.buildService(DorviRoMouseService.class)
                .create().bind();
        VirtualMouseKeyboardManager mouse = VirtualMouseKeyboardManager.getInstance();
        int x = DeviceUtils.getDisplaySize(context).get().getWidth() / 2;
        // The devices come on the device-manager service's thread; pushes before them do nothing.
        for (int i = 0; i < 10 && windowViews().isEmpty(); i++) {
            mouse.onLocalMouseEvent(localMove(0, 235, -5));
            mouse.onLocalMouseEvent(localMove(x, 235, 0));
            Thread.sleep(400);
            mouse.onLocalMouseEvent(localMove(0, 235, -5));
            shadowOf(Looper.getMainLooper()).idle();
        }
        View board = windowViews().get(0);
        assertEquals(View.GONE, board.findViewById(R.id.device_icon_3).getVisibility());
        assertEquals("device1", ((TextView) board.findViewById(R.id.device_name_1)).getText().toString());
        board.findViewById(R.id.device_icon_1).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(MainService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(2, start.getIntExtra("cmd_key", 0));
        ServiceController<MainService> main = Robolectric.buildService(MainService.class, start).create()
                .startCommand(0, 1);

        // Connecting (status 2) keeps the connecting view up.
        AppStart.await(() -> Integer.valueOf(2).equals(host.getPropertyValue("phone", "superIo", "status"))
                && !tablet.receivedBytes.isEmpty(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windowViews().contains(board));
        InitiativeConnectResponse accept = new InitiativeConnectResponse();
        accept.setVersionCode("2.00");
        accept.setVersionCodeLength((short) 4);
        tablet.sendBytes(tablet.sessions().stream().filter(session -> session.getFlags() == 2).findFirst().get(),
                accept.getBytes());
        assertTrue(AppStart.await(() -> new ArrayList<>(tablet.receivedBytes).stream()
                .anyMatch(frame -> frame[0] == 2 && frame[1] == 10), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(windowViews().contains(board));

        main.withIntent(new Intent().putExtra("cmd_key", 1)).startCommand(0, 2).destroy();
        mouseService.unbind().destroy();
        tablet.offline();
    }
}
