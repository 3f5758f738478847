package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Local system events reach the LocalDeviceListener; the one-hour exit alarm. */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final List<String> events = new ArrayList<>();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemEventsReachListenerAndAlarmFollowsScreen() {
        Shadows.shadowOf(app).grantPermissions("com.hihonor.permission.VASSIST_DESKTOP");
        new LocalDeviceController(app, new LocalDeviceListener() {
            public void onScreenStateChanged(boolean on) { events.add("screen " + on); }
            public void onShutDown() { events.add("shutdown"); }
            public void onLocaleChanged() { events.add("locale"); }
            public void onMultiDisplayScreenChanged(boolean on) { events.add("display " + on); }
            public void onMultiUserSwitched() { events.add("user"); }
            public void onHandModeChanged() { events.add("hand"); }
            public void onPcModeChanged() { events.add("pc"); }
            public void onAlarmTimeout() { events.add("alarm"); }
        }).init();
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));

        send(Intent.ACTION_SCREEN_OFF);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 3600000, alarm.getTriggerAtMs());
        send(Intent.ACTION_USER_PRESENT);
        assertNull(alarms.peekNextScheduledAlarm());
        send(Intent.ACTION_SCREEN_OFF);
        alarms.peekNextScheduledAlarm().onAlarmListener.onAlarm();

        send(Intent.ACTION_SCREEN_ON);
        send("com.android.server.pc.action.desktop_mode");
        send("android.intent.action.USER_SWITCHED");
        send("com.hihonor.action.hwmultidisplay.SCREEN_DIM");
        send("com.hihonor.action.hwmultidisplay.SCREEN_ON");
        Settings.Global.putString(app.getContentResolver(), "single_hand_mode", "left");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        send(Intent.ACTION_SHUTDOWN);
        assertEquals("[screen false, screen true, screen false, alarm, screen true, pc, user, display false,"
                + " display true, hand, shutdown]", events.toString());
    }
}
