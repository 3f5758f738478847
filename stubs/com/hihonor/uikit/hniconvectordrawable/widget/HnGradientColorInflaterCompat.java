// Stand-in for the Honor UI kit's HnGradientColorInflaterCompat: reads a <gradient> colour element
// (android:type linear, radial or sweep; start/center/end colours; start/end points, centre and
// radius) into the matching android.graphics Shader.
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public final class HnGradientColorInflaterCompat {
    private static final int[] ATTRS = {
        android.R.attr.type, android.R.attr.startColor, android.R.attr.centerColor, android.R.attr.endColor,
        android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY,
        android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius
    };

    private HnGradientColorInflaterCompat() {
    }

    public static Shader inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        // ATTRS must stay sorted by attribute id for obtainAttributes; the indexes below follow it.
        int[] sorted = ATTRS.clone();
        java.util.Arrays.sort(sorted);
        TypedArray array = theme != null ? theme.obtainStyledAttributes(attrs, sorted, 0, 0)
                : resources.obtainAttributes(attrs, sorted);
        int type = array.getInt(indexOf(sorted, android.R.attr.type), 0);
        int start = array.getColor(indexOf(sorted, android.R.attr.startColor), 0);
        int end = array.getColor(indexOf(sorted, android.R.attr.endColor), 0);
        boolean hasCenter = array.hasValue(indexOf(sorted, android.R.attr.centerColor));
        int center = array.getColor(indexOf(sorted, android.R.attr.centerColor), 0);
        float startX = array.getFloat(indexOf(sorted, android.R.attr.startX), 0f);
        float startY = array.getFloat(indexOf(sorted, android.R.attr.startY), 0f);
        float endX = array.getFloat(indexOf(sorted, android.R.attr.endX), 0f);
        float endY = array.getFloat(indexOf(sorted, android.R.attr.endY), 0f);
        float centerX = array.getFloat(indexOf(sorted, android.R.attr.centerX), 0f);
        float centerY = array.getFloat(indexOf(sorted, android.R.attr.centerY), 0f);
        float radius = array.getFloat(indexOf(sorted, android.R.attr.gradientRadius), 0f);
        array.recycle();
        int[] colors = hasCenter ? new int[] {start, center, end} : new int[] {start, end};
        if (type == 1 && radius > 0f) {
            return new RadialGradient(centerX, centerY, radius, colors, null, Shader.TileMode.CLAMP);
        }
        if (type == 2) {
            return new SweepGradient(centerX, centerY, colors, null);
        }
        return new LinearGradient(startX, startY, endX, endY, colors, null, Shader.TileMode.CLAMP);
    }

    private static int indexOf(int[] array, int value) {
        return java.util.Arrays.binarySearch(array, value);
    }
}
