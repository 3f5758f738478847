package connect;

import android.content.res.Configuration;

/**
 * Listener for configuration changes.
 */
public interface ConfigurationListener {
    /**
     * Called when the configuration of the application changes.
     *
     * @param newConfig new configuration
     */
    void onConfigurationChanged(Configuration newConfig);
}
