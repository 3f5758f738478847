/*
 * Represents a drawable's fill as either a fixed gradient Shader or a color that may follow view
 * state. inflate parses an XML resource whose root must be a gradient tag and builds the shader
 * through HnGradientColorInflaterCompat. fromColor and fromShader build instances directly. The
 * shader is fixed once set, but the color and ColorStateList can be replaced. onStateChanged
 * resolves the list against a state set and caches the result in color, so getColor returns the
 * last resolved value.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import app.logging.HnLogger;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds either a gradient shader or a (possibly stateful) color.
 */
public final class HnComplexColorCompat {
    private static final String TAG = "HnComplexColor";
    private int color;
    private ColorStateList colorStateList;
    /**
     * When non-null, this takes precedence: isStateful is false and willDraw is true whatever
     * color holds.
     */
    private final Shader shader;

    private HnComplexColorCompat(Shader shader, ColorStateList colorStateList, int color) {
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.color = color;
    }

    static HnComplexColorCompat fromColor(int color) {
        return new HnComplexColorCompat(null, null, color);
    }

    static HnComplexColorCompat fromShader(Shader shader) {
        // Color 0 is Color.TRANSPARENT, but willDraw stays true because a shader is present.
        return new HnComplexColorCompat(shader, null, 0);
    }

    public static HnComplexColorCompat inflate(Resources resources, int resourceId, Resources.Theme theme) {
        try {
            return inflateFromXml(resources, resourceId, theme);
        } catch (XmlPullParserException | IOException e) {
            HnLogger.logErrorWithCause(TAG, "Failed to inflate ComplexColor.", e);
            // Both I/O errors and an unsupported or missing root tag end here, so callers must
            // handle a null result.
            return null;
        }
    }

    public int getColor() {
        return color;
    }

    /**
     * get Shader
     *
     * @return Shader
     */
    public Shader getShader() {
        return shader;
    }

    /**
     * whether is gradient
     *
     * @return is gradient
     */
    public boolean isGradient() {
        return shader != null;
    }

    /**
     * whether is stateful
     *
     * @return is stateful
     */
    public boolean isStateful() {
        // True only with no shader and a ColorStateList that itself reports being stateful.
        return shader == null && colorStateList != null && colorStateList.isStateful();
    }

    /**
     * whether will draw
     *
     * @return will draw
     */
    public boolean willDraw() {
        // A plain color of Color.TRANSPARENT without a shader reports nothing to draw.
        return isGradient() || color != Color.TRANSPARENT;
    }

    /**
     * check if state changes
     *
     * @param stateSet Integer states when change
     * @return true if state changes, otherwise false
     */
    public boolean onStateChanged(int[] stateSet) {
        boolean stateChanged = false;
        if (isStateful()) {
            // Falls back to the list's default color when no entry matches stateSet. The method
            // returns true only when this differs from the cached color.
            int newColor = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
            stateChanged = newColor != color;
            if (stateChanged) {
                color = newColor;
            }
        }
        return stateChanged;
    }

    private static HnComplexColorCompat inflateFromXml(Resources resources, int resId, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        XmlResourceParser parser = resources.getXml(resId);
        try {
            AttributeSet attributeSet = Xml.asAttributeSet(parser);
            int type;
            // Skips text, comments and other events until the first start tag or the end of the
            // document.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // Advance to the first start tag
            }
            // Reached for an empty document, where END_DOCUMENT came before any start tag.
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            final String name = parser.getName();
            HnComplexColorCompat complexColor;
            // Only "gradient" is accepted; any other root, such as "selector", throws.
            switch (name) {
                case "gradient":
                    Shader shader = HnGradientColorInflaterCompat.inflate(
                            resources, parser, attributeSet, theme);
                    complexColor = HnComplexColorCompat.fromShader(shader);
                    break;
                default:
                    throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
            }

            return complexColor;
        } finally {
            // Closes the parser whether parsing returned normally or threw.
            parser.close();
        }
    }

    /**
     * serColorStateList
     *
     * @param colorStateList ColorStateList
     */
    public void serColorStateList(ColorStateList colorStateList) {
        // Does not update color; the new list takes effect on the next onStateChanged call.
        this.colorStateList = colorStateList;
    }

    /**
     * setColor
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
    }
}
