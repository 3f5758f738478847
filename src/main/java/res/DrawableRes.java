package res;

import com.hihonor.dorviro.R;

/**
 * Device art, direction backgrounds, icons; loading_anim is the fade animation of the edge board.
 */
public abstract class DrawableRes {
    public static final int iconPc = R.drawable.iconPc;
    public static final int iconPhone = R.drawable.iconPhone;
    public static final int iconPad = R.drawable.iconPad;
    public static final int iconFoldPhone = R.drawable.iconFoldPhone;
    public static final int textPc = R.drawable.textPc;
    public static final int textPhone = R.drawable.textPhone;
    public static final int textPad = R.drawable.textPad;
    public static final int textFoldPhone = R.drawable.textFoldPhone;
    public static final int imagePc = R.drawable.imagePc;
    public static final int imagePad = R.drawable.imagePad;
    public static final int imagePhone = R.drawable.imagePhone;
    public static final int imageFoldPhone = R.drawable.imageFoldPhone;
    public static final int imageFoldPhoneDefault = R.drawable.imageFoldPhoneDefault;
    public static final int direction_selected_bg = R.drawable.direction_selected_bg;
    public static final int direction_selected_bg_dialog = R.drawable.direction_selected_bg_dialog;
    public static final int direction_selected_bg_portrait = R.drawable.direction_selected_bg_portrait;
    public static final int direction_unselected_bg = R.drawable.direction_unselected_bg;
    public static final int defaultIcon = R.drawable.defaultIcon;
    public static final int loadingTextIcon = R.drawable.loadingTextIcon;
    public static final int ic_fold_phone = R.drawable.ic_fold_phone;
    public static final int ic_fold_phone_dark = R.drawable.ic_fold_phone_dark;
    public static final int ic_fold_phone_expanded = R.drawable.ic_fold_phone_expanded;
    public static final int ic_fold_phone_expanded_dark = R.drawable.ic_fold_phone_expanded_dark;
    public static final int ic_more = R.drawable.ic_more;
    public static final int ic_more_dark = R.drawable.ic_more_dark;
    public static final int ic_pad = R.drawable.ic_pad;
    public static final int ic_pad_dark = R.drawable.ic_pad_dark;
    public static final int ic_pc = R.drawable.ic_pc;
    public static final int ic_pc_dark = R.drawable.ic_pc_dark;
    public static final int ic_phone = R.drawable.ic_phone;
    public static final int ic_phone_dark = R.drawable.ic_phone_dark;
    public static final int notificationIcon = R.drawable.notificationIcon;
    public static final int loading_anim = R.anim.loading_anim;
}
