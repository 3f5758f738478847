package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import app.pc.util.CommUtils;

import com.hihonor.android.pc.HwPCManagerEx;

import mouse.EdgeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Points map between the phone and the PC-screen window on it, and the core's cut-off
 * (bounds) and occlude messages update the rects the shuttle window gets and the mapping obeys.
 */
@RunWith(RobolectricTestRunner.class)
public class PcScreenShuttleManagerTest {
    @Test
    public void mapsPointsAndFollowsCutOffAndOccludeMessages() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> edges = new ArrayList<>();
        VirtualMouseKeyboardManager.getInstance().setEdgeController(new EdgeController() {
            public void onVirtualMouseDetectEdge(int x, int y, boolean error, int direction) { }
            public void onMouseEventTick() { }
            public void onMouseRectUpdate(boolean show, int hash, Rect rect) {
                edges.add("rect " + show + " " + hash + " " + rect.toShortString());
            }
            public void onMouseDataReceived(byte[] message) { }
            public void onLocalMouseShuttleBack() { }
            public void onMouseAuto(int position, int y) { }
            public void onMouseEdgeEvent(boolean visible, boolean multiWindow, boolean cutOff, Rect rect, byte side) {
                edges.add("edge " + cutOff + " " + rect.toShortString());
            }
            public void onOwnMouseDetectEdge(int x, int y, int direction) { }
            public void onMouseGrabbing() { }
            public boolean onLocalMouseMove() { return false; }
        });
        HwPCManagerEx.setDeviceConnectMode(1);
        PcScreenShuttleManager manager = PcScreenShuttleManager.getInstance();
        manager.init(context);
        manager.setDisplaySize(1920, 1080);
        manager.setWorkMode(2);
        manager.setShuttleDisplay(1);
        manager.activate();
        Bundle visible = new Bundle();
        visible.putBoolean("pcScreenHasSurface", true);
        manager.postVisibleUpdate(visible);
        // The PC screen window, 960x540 after its freeform bars, sticks 240 px out on the left.
        Bundle bounds = new Bundle();
        bounds.putBoolean("pcScreeIsInMultiWindowMode", true);
        bounds.putParcelable("pcScreenBounds",
                new Rect(-240, 0, 720, 540 + CommUtils.getFreeFormBottomBarHeight(context)));
        bounds.putFloat("pcScreenTaskScale", 1.0f);
        manager.postBoundsUpdate(bounds);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("edge true [480,0][1920,1080]", edges.get(edges.size() - 1));

        assertEquals(Optional.of(new Point(240, 270)), manager.mapFromPcScreen(960, 540));
        assertEquals(Optional.of(new Point(960, 540)), manager.mapToPcScreen(240, 270));
        assertTrue(manager.isInCutOffRegion(960, 540));

        Bundle occlude = new Bundle();
        SparseArray<Rect> rects = new SparseArray<>();
        rects.put(7, new Rect(200, 200, 300, 300));
        occlude.putSparseParcelableArray("pcScreenOccludeRects", rects);
        manager.postOccludeUpdate(occlude);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rect true 7 [880,400][1080,600]", edges.get(edges.size() - 1));
        assertFalse(manager.mapToPcScreen(250, 250).isPresent());
        assertTrue(manager.mapToPcScreen(240, 150).isPresent());
        manager.reset();
    }
}
