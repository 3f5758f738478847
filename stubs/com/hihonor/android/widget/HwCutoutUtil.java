// Stand-in for the Honor framework's com.hihonor.android.widget.HwCutoutUtil: the display's
// rotation (Surface.ROTATION_*), read from the context's default display.
package com.hihonor.android.widget;

import android.content.Context;
import android.view.WindowManager;

public class HwCutoutUtil {
    public static int getDisplayRotate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }
}
