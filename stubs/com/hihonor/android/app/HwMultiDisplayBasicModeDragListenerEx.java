// Stand-in for the Honor framework's com.hihonor.android.app.HwMultiDisplayBasicModeDragListenerEx:
// the window manager calls it when a drag starts on the phone (see WindowManagerEx).
package com.hihonor.android.app;

import android.content.ClipData;
import android.graphics.Bitmap;

public abstract class HwMultiDisplayBasicModeDragListenerEx {
    public abstract void onDragStart(ClipData clipData, Bitmap shadow);
}
