package app.belmeno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BelmeNoHelpersTest {
    @Test
    public void commUtilsReadsDeviceTypeAndConvertsBytes() {
        SystemProperties.set("ro.build.characteristics", "tablet");
        assertEquals(2, CommUtils.getDeviceType());
        SystemProperties.set("ro.build.characteristics", "default");
        assertEquals(0, CommUtils.getDeviceType());

        assertArrayEquals(new byte[] {0, 0, 1, 2}, CommUtils.intToBytes(258));
        assertEquals(258, CommUtils.bytesToInt(new ArrayList<>(Arrays.asList((byte) 0, (byte) 0, (byte) 1, (byte) 2))));
        assertEquals((short) 0x1234, CommUtils.bytesToShort(new ArrayList<>(Arrays.asList((byte) 0x12, (byte) 0x34))));
        assertArrayEquals(new byte[] {0x12, 0x34}, CommUtils.shortToBytes((short) 0x1234));
        assertEquals("0A FF", CommUtils.bytesToHexString(new byte[] {0x0a, (byte) 0xff}, 2));
    }

    @Test
    public void tipsAppUtilsOpensTheInputSharePageOfTheTipsApp() {
        Application app = RuntimeEnvironment.getApplication();
        TipsAppUtils.launchBelmeNoTips(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hihonor.tips", intent.getPackage());
        assertEquals("com.hihonor.android.tips.ACTION_FEATURE_ID", intent.getAction());
        assertEquals("SF00000EVK_f102_a03", intent.getStringExtra("featureId"));
        assertEquals(51, intent.getIntExtra("type", 0));
        assertEquals(app.getPackageName(), intent.getStringExtra("caller"));
    }

    @Test
    public void toastKeepsTheUsersFontSizeForTheRestOfTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setFontScale(1.3f);
        WindowUtils.showToastText(app, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(1.3f, app.getResources().getConfiguration().fontScale, 0f);
    }
}
