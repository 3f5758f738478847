// Stand-in for the Honor framework's ToastEx: gives the window parameters of a toast, read from the
// toast itself (null when it has none), so callers can adjust its window before it shows.
package com.hihonor.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public final class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        if (toast == null) {
            return null;
        }
        try {
            Object params = Toast.class.getMethod("getWindowParams").invoke(toast);
            return params instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) params : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
