package com.hihonor.dorviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.autoconnect.ConnectionManager;

import com.hihonor.dorviro.services.DorviRoMouseService;
import com.hihonor.dorviro.services.MainService;
import com.hihonor.iconnect.DeviceManagerHost;
import com.hihonor.moduleBusiness.belmeno.HnBelmeNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The screens as the start draws them: every text readable, the switch's on and off apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenStatesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreenShowsSwitchRowAndCardStates() throws Exception {
        DeviceManagerHost host = AppStart.host(app);
        host.setProperty("pc-node", "superIo", "version", "2.00");
        Robolectric.buildService(DorviRoMouseService.class).create().bind();
        HnBelmeNoActivity activity = Robolectric.buildActivity(HnBelmeNoActivity.class).setup().get();
        ViewGroup devices = activity.findViewById(R.id.device_recycler_view);
        Switch inputShare = activity.findViewById(R.id.input_share_switch).findViewById(R.id.item_switch);
        assertTrue(AppStart.await(() -> devices.getChildCount() == 1 && inputShare.isChecked(), true));

        TextView title = activity.findViewById(R.id.input_share_switch).findViewById(R.id.item_title);
        TextView desc = activity.findViewById(R.id.input_share_switch).findViewById(R.id.item_desc);
        assertTrue(Color.alpha(title.getCurrentTextColor()) > 0xC0);
        assertTrue(Color.alpha(desc.getCurrentTextColor()) > 0x80);
        int on = trackColor(inputShare);
        host.setProperty("phone-node", "superIo", "switch", 1);
        assertTrue(AppStart.await(() -> !inputShare.isChecked(), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int off = trackColor(inputShare);
        assertEquals(activity.getColor(R.color.switch_checked), on);
        assertEquals(activity.getColor(R.color.switch_unchecked_track), off);

        // Without the overlay permission a tap only opens its settings; granted, the next tap connects.
        devices.getChildAt(0).findViewById(R.id.device_item_layout).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        devices.getChildAt(0).findViewById(R.id.device_item_layout).performClick();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        TextView connecting = devices.getChildAt(0).findViewById(R.id.device_status);
        assertEquals(View.VISIBLE, connecting.getVisibility());
        assertEquals(activity.getString(R.string.connectingTitle), connecting.getText().toString());

        // The connect succeeds: the session manager reports the peer's profile as connected.
        ConnectionManager.getInstance().postSuperIoProfile("pc-udid", "pc-node", 1);
        View card = activity.findViewById(R.id.connected_card);
        assertTrue(AppStart.await(() -> card.getVisibility() == View.VISIBLE, true));
        TextView status = card.findViewById(R.id.device_status);
        assertEquals("Laptop", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
        assertEquals(activity.getString(R.string.connected_status), status.getText().toString());
    }

    @Test
    public void permissionDialogDrawsDarkTextOnLight() throws Exception {
        Robolectric.buildActivity(PermissionDialogActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View decor = dialog.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        TextView prompt = decor.findViewById(R.id.permission_prompt_title);
        Bitmap bitmap = draw(decor);
        int[] at = new int[2];
        prompt.getLocationInWindow(at);
        int background = bitmap.getPixel(at[0] + prompt.getWidth() - 1, at[1] - 1);
        assertTrue(Color.luminance(background) - Color.luminance(prompt.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void permissionDialogCancelFinishesItsActivity() {
        PermissionDialogActivity activity = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The track's colour near its end away from the thumb. */
    private static int trackColor(Switch view) {
        Bitmap bitmap = draw(view);
        Rect track = view.getTrackDrawable().getBounds();
        int inset = track.height() / 4;
        return bitmap.getPixel(view.isChecked() ? track.left + inset : track.right - inset, track.centerY());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}
