// Stand-in for the Honor framework's HwToolbar: a plain android.widget.Toolbar, so an activity can
// make it its action bar.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
