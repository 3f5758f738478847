package zaltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.SystemProperties;
import android.view.MotionEvent;

import app.drag.DeviceProductInfo;
import app.drag.DragAppExtendedInfo;

import associate.AssociateService;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwActivityTaskManager;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.moduleDragDrop.dragwindow.PcScreenCoverActivity;

import connect.VirtualMouseKeyboardManager;

import handoff.ServiceInfo2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * On the pad, the phone's window info opens the cover window; the release starts the window
 * through the associate service with the app's package and name, or by intent when the associate
 * assistant is absent.
 */
@RunWith(RobolectricTestRunner.class)
public class SinkDragWindowManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SinkDragWindowManager sink = SinkDragWindowManager.getInstance();
    private final List<String> toCore = new ArrayList<>();

    @After
    public void tearDown() {
        sink.deinit();
    }

    @Test
    public void phoneWindowStartsThroughAssociateServiceOrIntent() {
        SystemProperties.set("msc.super_device.capability_level", "15");
        HwActivityTaskManager.setDefaultFreeformSize(600, 1000);
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = AssociateService.HOST_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(assistant);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        sink.init(context);
        sink.setDragCallback(new SinkListener() {
            public void onStatus(int castType, int status) { toCore.add("status " + castType + "," + status); }
            public void onMessage(int castType, int status, String msg, int taskId) { }
            public void onRelease() { }
            public void onDismiss() { toCore.add("dismiss"); }
        });
        DeviceProductInfo phone = new DeviceProductInfo();
        phone.setName("Phone");
        phone.setCode("node-7");
        phone.setPrimaryType(DeviceProductType.Phone);
        sink.getDeviceListener().onDragInfo(phone);
        sink.updatePosition(800, 300);

        sink.handleReceivePhoneIconInfo(notesWindow());
        Intent cover = app.getNextStartedActivity();
        assertEquals(PcScreenCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals(3, cover.getIntExtra("pelvaNiaFlag", 0));
        release();
        assertEquals(List.of("status 3,4", "dismiss"), toCore);
        List<ServiceInfo2> started = AssociateService.getInstance().getStartedServices();
        assertEquals("com.example.notes", started.get(started.size() - 1).getPkgName());
        assertEquals("Notes", started.get(started.size() - 1).getAppName());
        assertEquals("node-7", AssociateService.getInstance().getStartedNodeIds().get(started.size() - 1));

        shadowOf(context.getPackageManager()).deletePackage(AssociateService.HOST_PACKAGE);
        sink.handleReceivePhoneIconInfo(notesWindow());
        app.getNextStartedActivity();
        release();
        Intent direct = app.getNextStartedActivity();
        assertEquals("com.hihonor.associateassistant.MainActivity", direct.getComponent().getClassName());
        assertEquals("com.example.notes", direct.getStringExtra("pkgName"));
        assertEquals("Notes", direct.getStringExtra("appName"));
        assertEquals("node-7", direct.getStringExtra("nodeId"));
    }

    @Test
    public void endDragRemovesCoverPastTaskWithoutTopActivity() {
        ActivityManager.RunningTaskInfo empty = new ActivityManager.RunningTaskInfo();
        empty.taskId = 41;
        ActivityManagerEx.addVisibleTask(empty);
        ActivityManager.RunningTaskInfo cover = new ActivityManager.RunningTaskInfo();
        cover.taskId = 42;
        cover.topActivity = new ComponentName(context, PcScreenCoverActivity.class);
        ActivityManagerEx.addVisibleTask(cover);
        sink.endDrag();
        ActivityManagerEx.removeTasks(new int[]{41});
        assertFalse(ActivityManagerEx.getVisibleTasks().stream().anyMatch(task -> task.taskId == 42));
    }

    private static DragAppExtendedInfo notesWindow() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        DragAppExtendedInfo info = new DragAppExtendedInfo();
        info.setPkgName("com.example.notes");
        info.setAppName("Notes");
        info.setScreenWidth(1080);
        info.setScreenHeight(2340);
        info.setRotation(3);
        info.setIcon(png.toByteArray());
        info.setIconLength(png.size());
        return info;
    }

    private static void release() {
        VirtualMouseKeyboardManager.getInstance().onLocalMouseEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 800, 300, 0));
    }
}
