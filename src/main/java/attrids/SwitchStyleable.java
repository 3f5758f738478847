package attrids;

import com.hihonor.dorviro.R;

/**
 * Attributes of the kit switch.
 */
public abstract class SwitchStyleable {
    public static final int[] attrs = R.styleable.HwSwitch;
    public static final int thumbMargin = R.styleable.HwSwitch_thumbMargin;
    public static final int trackWidth = R.styleable.HwSwitch_trackWidth;
    public static final int strokeWidth = R.styleable.HwSwitch_strokeWidth;
    public static final int checkedColor = R.styleable.HwSwitch_checkedColor;
    public static final int uncheckedColor = R.styleable.HwSwitch_uncheckedColor;
    public static final int checkedTrackColor = R.styleable.HwSwitch_checkedTrackColor;
    public static final int uncheckedTrackColor = R.styleable.HwSwitch_uncheckedTrackColor;
    public static final int checkedDisabledColor = R.styleable.HwSwitch_checkedDisabledColor;
    public static final int uncheckedDisabledColor = R.styleable.HwSwitch_uncheckedDisabledColor;
    public static final int checkedDisabledTrackColor = R.styleable.HwSwitch_checkedDisabledTrackColor;
}
