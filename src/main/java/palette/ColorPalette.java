package palette;

import com.hihonor.dorviro.R;

/**
 * Colours of the UI kit palette used by the shuttle ball.
 */
public abstract class ColorPalette {
    public static final int hw_customized_auxiliary_primary_color = R.color.hw_customized_auxiliary_primary_color;
}
