package res;

import com.hihonor.dorviro.R;

/**
 * Texts of the settings screen, dialogs, toasts and the notification.
 */
public abstract class NotificationStrings {
    public static final int input_share_title = R.string.input_share_title;
    public static final int close_switch_title = R.string.close_switch_title;
    public static final int close_switch_message = R.string.close_switch_message;
    public static final int close_switch_confirm = R.string.close_switch_confirm;
    public static final int cancel = R.string.cancel;
    public static final int seize_connect_message = R.string.seize_connect_message;
    public static final int connect = R.string.connect;
    public static final int disconnect_title = R.string.disconnect_title;
    public static final int disconnect_message = R.string.disconnect_message;
    public static final int disconnect = R.string.disconnect;
    public static final int input_share_offline_tip = R.string.input_share_offline_tip;
    public static final int belmeNoTipsTitle = R.string.belmeNoTipsTitle;
    public static final int belmeNoTipsMessage = R.string.belmeNoTipsMessage;
    public static final int tipsButtonText = R.string.tipsButtonText;
    public static final int switchDirectionTitle = R.string.switchDirectionTitle;
    public static final int tips_full_text = R.string.tips_full_text;
    public static final int tips_link_text = R.string.tips_link_text;
    public static final int conflict_one_service = R.string.conflict_one_service;
    public static final int conflict_two_services = R.string.conflict_two_services;
    public static final int conflict_many_services = R.string.conflict_many_services;
    public static final int connect_fail_default = R.string.connect_fail_default;
    public static final int connect_fail_reason_4 = R.string.connect_fail_reason_4;
    public static final int connect_fail_reason_5 = R.string.connect_fail_reason_5;
    public static final int connect_fail_reason_6 = R.string.connect_fail_reason_6;
    public static final int connect_fail_reason_7 = R.string.connect_fail_reason_7;
    public static final int connect_fail_reason_8 = R.string.connect_fail_reason_8;
    public static final int connect_fail_reason_10 = R.string.connect_fail_reason_10;
    public static final int connect_fail_reason_11 = R.string.connect_fail_reason_11;
    public static final int connect_fail_reason_12 = R.string.connect_fail_reason_12;
    public static final int noAvailableDevice = R.string.noAvailableDevice;
    public static final int operation_timeout = R.string.operation_timeout;
    public static final int session_reconnecting = R.string.session_reconnecting;
    public static final int session_reconnecting_arg = R.string.session_reconnecting_arg;
    public static final int portraitOrientationTip = R.string.portraitOrientationTip;
    public static final int pcSwitchDirectionUnsupported = R.string.pcSwitchDirectionUnsupported;
    public static final int channelName = R.string.channelName;
    public static final int connectingTitle = R.string.connectingTitle;
    public static final int connectedTitle = R.string.connectedTitle;
    public static final int connectedTextSwitchable = R.string.connectedTextSwitchable;
    public static final int connectedTextAlternate = R.string.connectedTextAlternate;
    public static final int connectedTextDefault = R.string.connectedTextDefault;
    public static final int disconnectAction = R.string.disconnectAction;
    public static final int switchDirectionAction = R.string.switchDirectionAction;
    public static final int common_netmgr_hispace_customerized_notify = R.string.common_netmgr_hispace_customerized_notify;
}
