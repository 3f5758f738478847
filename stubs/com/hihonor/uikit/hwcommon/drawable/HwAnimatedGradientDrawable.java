// Stand-in for the Honor UI kit's HwAnimatedGradientDrawable: a GradientDrawable filled with the
// configured colour and corners. The kit's gradient ratios and auto flag (h, i, j, g) are kept;
// the plain drawable fills with the solid colour, centred on the centre ratio.
package com.hihonor.uikit.hwcommon.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class HwAnimatedGradientDrawable extends GradientDrawable {
    private float centerRatio;
    private float radiusRatio;
    private float ovalRatio;
    private boolean auto;
    private int color;

    public HwAnimatedGradientDrawable(Context context) {
        super();
    }

    @Override
    public void setColor(int argb) {
        this.color = argb;
        super.setColor(argb);
    }

    public void h(float ratio) {
        this.centerRatio = ratio;
        setGradientCenter(ratio, ratio);
    }

    public void i(float ratio) {
        this.ovalRatio = ratio;
    }

    public void j(float ratio) {
        this.radiusRatio = ratio;
    }

    public void g(boolean isAuto) {
        this.auto = isAuto;
    }
}
