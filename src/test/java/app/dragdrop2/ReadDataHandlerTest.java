package app.dragdrop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadDataHandlerTest {
    // Job 6: READ_DATA without all-files access asks for it (request 10000); with it, it goes on.
    @Test
    public void asksForAllFilesAccessOnlyWithoutIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.addExternalDir("ext");
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        IntentHandler handler = new ReadDataHandler();

        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(handler.hasStoragePermission(activity));
        handler.requestStoragePermission(activity);
        ShadowActivity.IntentForResult ask = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", ask.intent.getAction());
        assertEquals("package:com.hihonor.dorviro", ask.intent.getDataString());
        assertEquals(10000, ask.requestCode);

        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(handler.hasStoragePermission(activity));
    }
}
