package res;

import com.hihonor.dorviro.R;

/**
 * Dimensions of the device list, the floating ball, the edge board and its shadow.
 */
public abstract class DimenRes {
    public static final int item_height_two_lines = R.dimen.item_height_two_lines;
    public static final int item_height_single_line = R.dimen.item_height_single_line;
    public static final int ball_half_size = R.dimen.ball_half_size;
    public static final int connecting_view_width = R.dimen.connecting_view_width;
    public static final int device_list_width = R.dimen.device_list_width;
    public static final int edge_corner_radius = R.dimen.edge_corner_radius;
    public static final int edge_padding = R.dimen.edge_padding;
    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int shadowElevation = R.dimen.shadowElevation;
}
