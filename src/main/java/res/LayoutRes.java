package res;

import com.hihonor.dorviro.R;

/**
 * Layouts of the settings screen, the direction dialog, the edge board and the PC screen cover.
 */
public abstract class LayoutRes {
    public static final int activity_input_share = R.layout.activity_input_share;
    public static final int item_device = R.layout.item_device;
    public static final int view_input_share_item = R.layout.view_input_share_item;
    public static final int view_switch_direction = R.layout.view_switch_direction;
    public static final int view_switch_direction_dialog = R.layout.view_switch_direction_dialog;
    public static final int switchDirectionDialog = R.layout.switchDirectionDialog;
    public static final int board_floating_view = R.layout.board_floating_view;
    public static final int pcScreenCover = R.layout.pcScreenCover;
}
