package com.hihonor.moduleBusiness.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import app.dragdrop.DragDropManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    // READ_DATA without all-files access asks for it; once granted the request goes on and the activity closes.
    @Test
    public void readDataAsksForStorageAccessThenGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("ext");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        DragDropManager.getInstance().init(app);
        DragDropManager.getInstance().startPermissionActivity("com.hihonor.dorviro.READ_DATA_ACTION");
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();

        ActivityController<PermissionRequestActivity> controller =
                Robolectric.buildActivity(PermissionRequestActivity.class, request).setup();
        ShadowActivity activity = Shadows.shadowOf(controller.get());
        ShadowActivity.IntentForResult ask = activity.getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", ask.intent.getAction());
        assertEquals(10000, ask.requestCode);
        assertFalse(controller.get().isFinishing());

        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity.receiveResult(ask.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
    }
}
