// Stand-in for the Honor UI kit's phone HwButton: a plain android.widget.Button.
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
