/*
 * Sends a one-time usage report per component name to the platform event service, reaching
 * SystemPropertiesEx, HiEvent and HiView only through reflection, so a missing class is just
 * logged. reportComponentOnce first asks isAllowed, which reads the log-system user type property,
 * then builds an event with package and component names and passes it to HiView.report. All
 * callers share the static state: the allowed flag, the cached package name and the set of names
 * already reported.
 */
package ui.effects;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public abstract class HiEventReporter {
    private static final String TAG = "HnHieventUtil";

    private static final String SYSTEM_PROPERTIES_CLASS = "com.hihonor.android.os.SystemPropertiesEx";

    private static final String HI_EVENT_CLASS = "com.hihonor.android.app.HiEvent";

    private static final String HI_VIEW_CLASS = "com.hihonor.android.app.HiView";

    private static boolean enabled = true;

    private static boolean allowed = false;

    private static String cachedPackageName = null;

    private static Set reportedComponents = new HashSet();

    /**
     * Asks the context again until a non-empty name has been cached, and after that reuses the
     * stored name for every report.
     */
    private static String getCachedPackageName(Context context) {
        if (cachedPackageName == null || "".equals(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }


    /**
     * On any caught reflection failure, allowed keeps its previous value, and once set to true
     * nothing here sets it back to false.
     */
    private static void initUserType() {
        try {
            Class<?> c = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method method = c.getMethod("getInt", String.class, int.class);
            int type = ((Integer) method.invoke(null, "ro.logsystem.usertype", 0)).intValue();
            // reporting is allowed for every user type except 1 and 6
            if (type != 1 && type != 6) {
                allowed = true;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Can't get class for SystemPropertiesEx.");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Can't get method for SystemPropertiesEx.");
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Can't get access for SystemPropertiesEx.");
        }
    }

    private static boolean isAllowed() {
        // While enabled, the property is read again on every call rather than once.
        if (isEnabled()) {
            initUserType();
        }
        return allowed;
    }

    private static boolean isEnabled() {
        return enabled;
    }


    public static void reportComponentOnce(Context context, String componentName) {
        if (!isAllowed()) {
            return;
        }
        // Names already in the set are skipped, so each component is sent at most once per
        // process.
        if (reportedComponents.contains(componentName)) {
            return;
        }
        try {
            Object[] params = new Object[1];

            Class<?> hiEvent = Class.forName(HI_EVENT_CLASS);
            Class<?>[] paramsType = {int.class};
            Object eventParam = hiEvent.getConstructor(paramsType).newInstance(990029999);
            params[0] = eventParam;
            Method putString = hiEvent.getMethod("putString", String.class, String.class);
            Method putInt = hiEvent.getMethod("putInt", String.class, int.class);
            // The event carries three fields: packageName, componentName, and componentType fixed
            // at 0.
            putString.invoke(eventParam, "packageName", getCachedPackageName(context));
            putString.invoke(eventParam, "componentName", componentName);
            putInt.invoke(eventParam, "componentType", 0);
            Class<?> hiView = Class.forName(HI_VIEW_CLASS);
            Method reportApi = hiView.getMethod("report", hiEvent);
            // report is static, so the receiver is null and params holds the event as its single
            // argument.
            reportApi.invoke(null, params);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Can't get class for hiview : " + HI_VIEW_CLASS);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Can't get method for hiview : " + HI_VIEW_CLASS);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Can't get access for hiview : " + HI_VIEW_CLASS);
        } catch (InstantiationException e) {
            Log.e(TAG, "Can't get instantiation for hiview : " + HI_VIEW_CLASS);
        } finally {
            Log.i(TAG, "First report finish.");
            // The name is recorded in finally, so a failed attempt also counts and that component
            // is not tried again.
            reportedComponents.add(componentName);
        }
    }
}
