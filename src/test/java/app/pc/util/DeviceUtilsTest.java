package app.pc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceUtilsTest {
    @Test
    public void displaySizeInsetsAndDpComeFromTheDisplay() {
        Context context = RuntimeEnvironment.getApplication();
        DisplaySize size = DeviceUtils.getDisplaySize(context).get();
        assertEquals(720, size.getWidth());
        assertEquals(1280, size.getHeight());
        assertEquals(72, DeviceUtils.dipToPx(context, 36.0f));
        assertEquals(CommUtils.dpToPx(context, 22.0f), CommUtils.getFreeFormBottomBarHeight(context));
        assertEquals(48, DeviceUtils.getTopInset(context));
        assertEquals(96, DeviceUtils.getBottomInset(context));
        assertFalse(DeviceUtils.hasDisplayCutout(context));
        assertEquals(0, DeviceUtils.getTopPadding(context));

        Shadows.shadowOf(DeviceUtils.getWindowManager(context).getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 50, 0, 30), null, new Rect(300, 0, 420, 50), null, null));
        assertTrue(DeviceUtils.hasDisplayCutout(context));
        assertEquals(50, DeviceUtils.getTopPadding(context));
        assertEquals(30, DeviceUtils.getBottomPadding(context));
    }
}
