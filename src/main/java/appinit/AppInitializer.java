package appinit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.belmeno.EnvironmentState;
import app.belmeno.LogUtils;

import com.hihonor.dorviro.services.DorviRoMouseService;

/**
 * Started once from DorviRoApplication: starts what nothing else in the app starts, the mouse
 * service that watches the pointer at the screen edge for auto-connect.
 */
public final class AppInitializer {
    private static final String TAG = "AppInitializer";

    private static final AppInitializer INSTANCE = new AppInitializer();

    private final ServiceConnection mouseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info(TAG, "mouse service connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.info(TAG, "mouse service disconnected");
        }
    };

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the mouse service with the context DorviRoApplication set in EnvironmentState.
     */
    public void initialize() {
        Context context = EnvironmentState.getAppContext();
        boolean bound = context.bindService(new Intent(context, DorviRoMouseService.class), mouseConnection,
                Context.BIND_AUTO_CREATE);
        LogUtils.info(TAG, "initialize, mouse service bound: " + bound);
    }
}
