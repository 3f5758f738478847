// Stand-in for the Honor framework's com.hihonor.android.view.WindowManagerEx: LayoutParamsEx adds
// the framework's extra window flags to a window's layout parameters. Plain Android windows have
// no such field, so the wrapper keeps them itself.
package com.hihonor.android.view;

import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int hwFlags;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }
    }
}
