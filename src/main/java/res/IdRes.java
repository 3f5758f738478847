package res;

import com.hihonor.dorviro.R;

/**
 * View ids of the settings screen, its items and the edge board.
 */
public abstract class IdRes {
    public static final int toolbar = R.id.toolbar;
    public static final int scrollbar_view = R.id.scrollbar_view;
    public static final int scroll_view = R.id.scroll_view;
    public static final int lottie_view = R.id.lottie_view;
    public static final int input_share_switch = R.id.input_share_switch;
    public static final int device_icon = R.id.device_icon;
    public static final int device_name = R.id.device_name;
    public static final int device_status = R.id.device_status;
    public static final int connected_sub_header = R.id.connected_sub_header;
    public static final int available_sub_header = R.id.available_sub_header;
    public static final int connected_card = R.id.connected_card;
    public static final int available_card = R.id.available_card;
    public static final int direction_card = R.id.direction_card;
    public static final int switch_direction_view = R.id.switch_direction_view;
    public static final int auto_direction_switch = R.id.auto_direction_switch;
    public static final int share_toggle_label = R.id.share_toggle_label;
    public static final int share_entry_enabled = R.id.share_entry_enabled;
    public static final int share_entry_disabled = R.id.share_entry_disabled;
    public static final int auto_link_switch = R.id.auto_link_switch;
    public static final int auto_link_switch_global = R.id.auto_link_switch_global;
    public static final int device_recycler_view = R.id.device_recycler_view;
    public static final int device_divider = R.id.device_divider;
    public static final int device_item_layout = R.id.device_item_layout;
    public static final int edge_view = R.id.edge_view;
    public static final int loading_image = R.id.loading_image;
    public static final int loading_layout = R.id.loading_layout;
    public static final int query_direction_view = R.id.query_direction_view;
    public static final int first_background = R.id.first_background;
    public static final int first_container = R.id.first_container;
    public static final int first_icon = R.id.first_icon;
    public static final int first_label = R.id.first_label;
    public static final int second_background = R.id.second_background;
    public static final int second_container = R.id.second_container;
    public static final int second_icon = R.id.second_icon;
    public static final int second_label = R.id.second_label;
    public static final int item_title = R.id.item_title;
    public static final int item_desc = R.id.item_desc;
    public static final int item_link = R.id.item_link;
    public static final int item_switch = R.id.item_switch;
    public static final int switchDirectionView = R.id.switchDirectionView;
    public static final int device_icon_0 = R.id.device_icon_0;
    public static final int device_icon_1 = R.id.device_icon_1;
    public static final int device_icon_2 = R.id.device_icon_2;
    public static final int device_icon_3 = R.id.device_icon_3;
    public static final int device_icon_4 = R.id.device_icon_4;
    public static final int device_icon_5 = R.id.device_icon_5;
    public static final int device_icon_6 = R.id.device_icon_6;
    public static final int device_icon_7 = R.id.device_icon_7;
    public static final int device_name_0 = R.id.device_name_0;
    public static final int device_name_1 = R.id.device_name_1;
    public static final int device_name_2 = R.id.device_name_2;
    public static final int device_name_3 = R.id.device_name_3;
    public static final int device_name_4 = R.id.device_name_4;
    public static final int device_name_5 = R.id.device_name_5;
    public static final int device_name_6 = R.id.device_name_6;
    public static final int device_name_7 = R.id.device_name_7;
}
