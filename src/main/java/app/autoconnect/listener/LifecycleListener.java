package app.autoconnect.listener;

import android.content.res.Configuration;

/**
 * Follows the mouse service's life: started and stopped with it, and told of configuration changes.
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onConfigurationChanged(Configuration configuration);
}
