/*
 * Color resource ids: one numeric id assigned in a static initializer, and the others copied from
 * the generated R.color class.
 */
package colorids;

import com.hihonor.dorviro.R;

public abstract class ColorIds {
    public static final int colorResId;
    static {
        colorResId = 2131624247;
    }
    public static final int positive_button_color = R.color.positive_button_color;
    public static final int negative_button_color = R.color.negative_button_color;
    public static final int device_name = R.color.device_name;
    public static final int device_name_dark = R.color.device_name_dark;
    public static final int direction_text_normal = R.color.direction_text_normal;
    public static final int direction_text_selected = R.color.direction_text_selected;
    public static final int edge_background = R.color.edge_background;
    public static final int edge_background_dark = R.color.edge_background_dark;
    /**
     * WindowUtils.setTransparentSystemBars paints both the status bar and the navigation bar with
     * this color.
     */
    public static final int systemBarColor = R.color.systemBarColor;
    public static final int shadowColor = R.color.shadowColor;
}
