/*
 * Thin AnimatedSwitch subclass that only forwards the layout-inflation constructor and adds no
 * behaviour.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwswitch.widget.AnimatedSwitch;

public class HwSwitch extends AnimatedSwitch {
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
