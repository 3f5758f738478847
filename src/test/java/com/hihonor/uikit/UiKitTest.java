package com.hihonor.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.dorviro.R;
import com.hihonor.uikit.hwswitch.widget.AnimatedSwitch;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiKitTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void exampleLayoutInflatesAndSwitchTogglesByClickAndDragWithStateColours() throws Exception {
        activity.setContentView(R.layout.kit_example);
        idle();
        ViewGroup header = activity.findViewById(R.id.kit_example_header);
        assertEquals(activity.getString(R.string.available_devices), ((TextView) header.getChildAt(0)).getText());

        HwSwitch hwSwitch = activity.findViewById(R.id.kit_example_switch);
        int checkedThumb = activity.getColor(R.color.switch_checked_track);
        int uncheckedThumb = activity.getColor(R.color.switch_unchecked);
        assertEquals(uncheckedThumb, drawnThumbColour(hwSwitch));

        hwSwitch.performClick();
        idle();
        assertTrue(hwSwitch.isChecked());
        assertEquals(checkedThumb, drawnThumbColour(hwSwitch));

        hwSwitch.setEnabled(false);
        assertEquals(activity.getColor(R.color.switch_checked_disabled), drawnThumbColour(hwSwitch));
        hwSwitch.setEnabled(true);
        hwSwitch.setChecked(false);
        idle();

        // Press the thumb, pass the touch slop, then drag it across the whole track and let go.
        int thumbX = intField(hwSwitch, "trackLeft") + intField(hwSwitch, "thumbMargin")
                + intField(hwSwitch, "thumbWidth") / 2;
        float y = (intField(hwSwitch, "trackTop") + intField(hwSwitch, "trackBottom")) / 2f;
        int slop = intField(hwSwitch, "touchSlop") + 1;
        long down = SystemClock.uptimeMillis();
        touch(hwSwitch, down, 0, MotionEvent.ACTION_DOWN, thumbX, y);
        touch(hwSwitch, down, 100, MotionEvent.ACTION_MOVE, thumbX + slop, y);
        touch(hwSwitch, down, 400, MotionEvent.ACTION_MOVE, thumbX + slop + hwSwitch.getWidth(), y);
        assertEquals(2, intField(hwSwitch, "touchMode")); // the switch's own drag, not Switch's
        touch(hwSwitch, down, 900, MotionEvent.ACTION_UP, thumbX + slop + hwSwitch.getWidth(), y);
        idle();
        assertTrue(hwSwitch.isChecked());
        assertEquals(checkedThumb, drawnThumbColour(hwSwitch));
    }

    @Test
    public void cardPreferencesLayOutInAPreferenceScreen() {
        activity.getTheme().applyStyle(R.style.PreferenceThemeOverlay, true);
        PreferenceScreen screen = new PreferenceManager(activity)
                .inflateFromResource(activity, R.xml.kit_example_preferences, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PreferenceGroupAdapter(screen));
        activity.setContentView(list);
        idle();

        // The README's card preferences: the category and its two visible cards; the hidden card is left out.
        assertEquals(3, list.getChildCount());
        TextView title = list.getChildAt(1).findViewById(android.R.id.title);
        assertEquals(activity.getString(R.string.auto_link_title), title.getText().toString());
        assertFalse(list.getChildAt(1).getHeight() == 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int drawnThumbColour(HwSwitch hwSwitch) throws Exception {
        hwSwitch.draw(new Canvas(Bitmap.createBitmap(hwSwitch.getWidth(), hwSwitch.getHeight(),
                Bitmap.Config.ARGB_8888)));
        Field paint = AnimatedSwitch.class.getDeclaredField("trackPaint");
        paint.setAccessible(true);
        return ((Paint) paint.get(hwSwitch)).getColor();
    }

    private static int intField(HwSwitch hwSwitch, String name) throws Exception {
        Field field = AnimatedSwitch.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(hwSwitch);
    }

    private static void touch(HwSwitch hwSwitch, long down, long after, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        hwSwitch.dispatchTouchEvent(event);
        event.recycle();
    }
}
