package com.hihonor.dorviro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.dorviro.services.MainService;

/**
 * Opened by ProxyService when a remote caller wakes the app: it gets MainService running (with no
 * command, which posts the connecting notification in the foreground) and closes.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startForegroundService(new Intent(this, MainService.class));
        finish();
    }
}
