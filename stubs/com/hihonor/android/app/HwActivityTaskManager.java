// Stand-in for the Honor framework's com.hihonor.android.app.HwActivityTaskManager, which
// PelvaNiaUtils reaches by reflection for the default freeform window bounds. The default freeform
// window has the size a run sets (none by default: no freeform support); it is centred on the given
// x and on the display's height.
package com.hihonor.android.app;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;

public class HwActivityTaskManager {
    private static int freeformWidth;
    private static int freeformHeight;

    public static Bundle getFreeformBoundsInCenter(int displayId, int centerX) {
        if (freeformWidth <= 0 || freeformHeight <= 0) {
            return null;
        }
        int top = (Resources.getSystem().getDisplayMetrics().heightPixels - freeformHeight) / 2;
        Rect bounds = new Rect(centerX - freeformWidth / 2, top, centerX - freeformWidth / 2 + freeformWidth,
                top + freeformHeight);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hwFreeFormCenterBounds", bounds);
        bundle.putParcelable("hwFreeFormCenterVisualBounds", new Rect(bounds));
        return bundle;
    }

    public static void setDefaultFreeformSize(int width, int height) {
        freeformWidth = width;
        freeformHeight = height;
    }
}
