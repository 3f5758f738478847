// Stand-in for the Honor framework's com.hihonor.android.app.HwMultiDisplayDropListenerEx:
// the window manager calls it when a drag is dropped on the phone (see WindowManagerEx).
package com.hihonor.android.app;

import android.view.DragEvent;

public abstract class HwMultiDisplayDropListenerEx {
    public abstract void onDropStart(DragEvent dragEvent);
}
