package com.hihonor.moduleDragDrop.dragwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelvania.DragStateCallback;
import app.pelvania.PelvaNiaUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.dorviro.R;

import connect.VirtualMouseKeyboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A PC window dragged onto the phone opens the freeform cover with the window's icon, then
 * loading, then the failed layout with its close button; the pad mouse's release ends a pad drag,
 * and the user closing the window tells the peer. The guide dialog shows once, and "Got it"
 * keeps it from showing again.
 */
@RunWith(RobolectricTestRunner.class)
public class DragWindowScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pcWindowCoverShowsIconLoadingFailedAndTellsPeerOnClose() {
        List<String> toPeer = new ArrayList<>();
        DragPcWinManager manager = DragPcWinManager.getInstance();
        manager.init(context);
        manager.registerDragPcWinMsgListener(new DragStateCallback() {
            public void onDragStateChanged(int dragState) { }
            public void onDragPositionChanged(int x, int y, int width, int height) { }
            public void onDragFinished() {
                toPeer.add("pad drag end");
            }
            public void onScreenChanged(int exitReason, int extraParam) {
                toPeer.add("exit " + exitReason + "," + extraParam);
            }
        });
        Rect bounds = manager.calculateFreeFormWinBounds(400, 100, 3, 1920, 1080).get();
        String icon = PelvaNiaUtils.bitmapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        PelvaNiaUtils.startPcScreenFreeFormWin(context, bounds, icon, 1, 0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PcScreenCoverActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PcScreenCoverActivity> controller =
                Robolectric.buildActivity(PcScreenCoverActivity.class, started).setup();
        PcScreenCoverActivity cover = controller.get();
        assertEquals(102, ActivityManagerEx.getActivityWindowMode(cover));
        ImageView iconView = cover.findViewById(R.id.icon);
        assertNotNull(iconView.getDrawable());

        manager.notifyListenersPcWinSwitch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, iconView.getVisibility());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.loadingAnimation).getVisibility());

        manager.notifyListenersMouseState(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cover.findViewById(R.id.loadingAnimation).getVisibility());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.failedText).getVisibility());
        assertEquals(View.VISIBLE, cover.findViewById(R.id.closeButton).getVisibility());

        // The pad's mouse releases the button (UIBC drag stop, left button) while a pad drag runs.
        manager.setPadMousePelvaNiaState(1);
        VirtualMouseKeyboardManager.getInstance().onPcDataReceived(
                ByteBuffer.allocate(22).put(10, (byte) 15).array());
        // The user closes the freeform window: it leaves freeform mode and stops.
        ActivityManagerEx.setActivityWindowMode(cover, 1);
        controller.pause().stop().destroy();
        assertEquals(List.of("pad drag end", "exit 2,0"), toPeer);
    }

    @Test
    public void guideShowsOnceUntilGotIt() throws Exception {
        LottieTask.EXECUTOR = Runnable::run;
        ShadowSettings.setCanDrawOverlays(true);
        GuideDialogActivity guide = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.titleString),
                ((TextView) dialog.findViewById(R.id.titleId)).getText().toString());
        assertEquals(context.getString(R.string.messageNormal),
                ((TextView) dialog.findViewById(R.id.messageId)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((LottieAnimationView) dialog.findViewById(R.id.animationId)).getComposition());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());

        GuideDialogActivity again = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
