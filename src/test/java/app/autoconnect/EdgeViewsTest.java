package app.autoconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.pc.util.DeviceUtils;
import app.pc.util.DisplaySize;

import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.dorviro.R;

import connect.VirtualMouseKeyboardManager;

import device.PropertyDevice;

import mouse.EdgeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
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

    @Test
    public void floatingBallIsAddedDockedSlidesInAndIsRemoved() {
        List<Integer> shareStarts = new ArrayList<>();
        FloatingViewManager ball = FloatingViewManager.getInstance();
        VirtualMouseKeyboardManager mouse = VirtualMouseKeyboardManager.getInstance();
        // The session's handler, as ShareScreenManager.MainHandler turns its messages into calls.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            switch (msg.what) {
                case 1: ball.showView(); break;
                case 3: ball.hideView(); mouse.setMouseMove(msg.arg1, 0); break;
                case 4: ball.stepRebound(); break;
                case 5: case 7: ball.hide(); break;
                case 6: shareStarts.add(6); break;
                default: break;
            }
            return true;
        });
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
}
