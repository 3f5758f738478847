package app.belmeno;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BelmeNoSettingsTest {
    @Test
    public void keepsBothSwitchesWithTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(BelmeNoSettings.isAutoLink(context));
        assertFalse(BelmeNoSettings.isAutoSwitchDirection(context));
        assertFalse(BelmeNoSettings.isAutoLink(null));

        BelmeNoSettings.setAutoLink(context, false);
        BelmeNoSettings.setAutoSwitchDirection(context, true);
        assertFalse(BelmeNoSettings.isAutoLink(context));
        assertTrue(BelmeNoSettings.isAutoSwitchDirection(context));
    }
}
