/*
 * Runs an incoming intent through the IntentHandler chosen for it, first obtaining storage
 * permission if needed. onCreate picks the handler from IntentHandlerFactory, then either handles
 * the intent at once or asks the handler to request permission. The answer comes back through
 * onRequestPermissionsResult or onActivityResult, and either one handles the stored intent if
 * permission now holds. Each path ends by finishing the activity. The callbacks rely on
 * requestIntent and permissionHandler having been set in onCreate.
 */
package com.hihonor.moduleBusiness.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.dragdrop2.IntentHandler;
import app.dragdrop2.IntentHandlerFactory;
import app.belmeno.CommUtils;
import app.belmeno.LogUtils;

import java.util.Optional;

/**
 * Permission request activity.
 */
public class PermissionRequestActivity extends Activity {

    private android.content.Intent requestIntent;
    private IntentHandler permissionHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("PermissionRequestActivity", "activity result :" + resultCode);
        // resultCode is only logged; the decision rests on checking the permission again.
        if (permissionHandler.hasStoragePermission(this)) {
            permissionHandler.handleIntent(requestIntent, this);
        }
        CommUtils.finishActivitySafely(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("PermissionRequestActivity", "onCreate");
        requestIntent = getIntent();
        if (requestIntent == null) {
            CommUtils.finishActivitySafely(this);
            return;
        }

        Optional<IntentHandler> handlerOpt = IntentHandlerFactory.getHandler(requestIntent);
        if (!handlerOpt.isPresent()) {
            CommUtils.finishActivitySafely(this);
            return;
        }

        permissionHandler = handlerOpt.get();

        // The finally block finishes the activity even if handleIntent throws.
        if (permissionHandler.hasStoragePermission(this)) {
            try {
                permissionHandler.handleIntent(requestIntent, this);
            } finally {
                CommUtils.finishActivitySafely(this);
            }
        } else {
            permissionHandler.requestStoragePermission(this);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.info("PermissionRequestActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An empty grantResults array, as for a cancelled request, counts as denied; only the
            // first permission's result is checked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionHandler.handleIntent(requestIntent, this);
            }
        } finally {
            CommUtils.finishActivitySafely(this);
        }
    }
}
