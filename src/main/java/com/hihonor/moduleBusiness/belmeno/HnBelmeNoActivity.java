/*
 * Provides the settings screen for the sharing feature. It has a master switch, auto-link and
 * auto-direction switches, a card for the connected device and a list of available devices. The
 * ConnectionManager and ShareScreenManager singletons do the work, and this activity registers as
 * their ProfileListener. Each callback stores state in fields and posts a code to uiHandler, which
 * redraws the views on the activity's thread. Tapping a device either connects after overlay
 * permission is granted or, when another device is connected, starts a seize: the open session is
 * closed and the chosen device is connected on the next disconnect. Confirmation dialogs guard
 * switch-off, seize and disconnect.
 */
package com.hihonor.moduleBusiness.belmeno;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.belmeno.CommUtils;
import app.belmeno.EnvironmentState;
import app.belmeno.BelmeNoSettings;
import app.belmeno.DorviRoLogger;
import app.belmeno.WindowUtils;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.moduleBusiness.belmeno.view.HnLottieView;
import com.hihonor.moduleBusiness.belmeno.view.BelmeNoItem;
import com.hihonor.moduleBusiness.belmeno.view.SwitchDirectionView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.List;

import colorids.ColorIds;
import res.IdRes;
import res.LayoutRes;
import res.NotificationStrings;

import dorviro.DorviRoBigDataReport;

import s1.DeviceListUpdate;
import span.LinkSpan;

import app.autoconnect.listener.ProfileListener;

import app.autoconnect.ShareScreenManager;
import app.autoconnect.ConnectionManager;

import device.PropertyDevice;

import z2.ShareEntryView;

public class HnBelmeNoActivity extends Activity implements ProfileListener, DeviceListAdapter.OnItemClickListener {
    private HwScrollbarView scrollbarView;
    /**
     * Device currently connected, or null. It is set when message 2 is handled and cleared by
     * onProfileDisconnected. It decides whether the connected card shows and whether a row tap
     * starts a seize instead of a plain connect.
     */
    private PropertyDevice connectedDevice;
    /**
     * Available devices from the last device-list message; the row index the adapter reports is
     * used directly against this list.
     */
    private List<PropertyDevice> deviceList;
    private HnLottieView lottieView;
    /**
     * Device chosen in the seize dialog; message 3 connects it once the old session drops, and it
     * is cleared on connect success or failure.
     */
    private PropertyDevice pendingDevice;
    private DeviceListUpdate deviceListUpdate;
    private HwScrollView scrollView;
    private SwitchDirectionView directionView;
    /**
     * Application context set in onCreate and used for resources, settings and toasts; dialogs are
     * built on the activity itself.
     */
    private Context context;
    private BelmeNoItem belmeNoSwitch;
    private BelmeNoItem autoDirectionSwitch;
    private ShareEntryView shareToggleLabel;
    private ShareEntryView shareDisabledView;

    private HwImageView deviceIcon;
    private HwTextView deviceNameText;
    private HwTextView statusText;

    private HwSubHeader connectedSubHeader;
    private HwSubHeader availableSubHeader;
    private HnListCardLayout connectedCard;
    private HnListCardLayout availableCard;
    private HnListCardLayout connectedActionCard;
    private ShareEntryView shareEnabledView;
    private BelmeNoItem autoLinkSwitch;
    private final int msgRefreshUi = 1;
    private final int msgDeviceList = 2;
    private final int msgSwitchState = 3;
    private final int msgDeviceUpdate = 4;
    private ConnectionManager belmeNoManager;
    private HwRecyclerView deviceRecyclerView;
    private DeviceListAdapter deviceAdapter;
    /**
     * Master switch state reported by the manager: 2 shows checked, 1 unchecked, and -1 (also the
     * start value) derives the checked state from the view's clickability in refreshBelmeNoSwitch.
     */
    private int localSwitchState = -1;
    /**
     * True from seize confirmation until connect success or failure; while true both list
     * refreshes return early and the connected card ignores taps.
     */
    private boolean seizeConnecting;
    /**
     * Set when a connect starts here; while true, onItemClick rejects further row taps.
     */
    private boolean connecting;
    /**
     * Set by onSeizeStateChanged; when true, the next onProfileDisconnected triggers the connect
     * to pendingDevice.
     */
    private boolean seizeCloseSession;
    /**
     * Direction of the connected device, reset to 0 when none is connected, and written back onto
     * the device by applyConnectedDirection.
     */
    private int connectedDirection;

    /**
     * Last seen Configuration orientation (1 portrait, 2 landscape); read in onCreate before
     * initViews and updated only when it actually changes.
     */
    private int orientation;
    /**
     * Callbacks never touch views themselves; they store values and post a code here: 1 redraws
     * the master switch, 2 applies a device-list update, 3 connects the pending device, 4 applies
     * a direction.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Object obj = msg.obj;
            DorviRoLogger.info("HnBelmeNoActivity", "refresh UI " + what);
            if (what == 1) {
                HnBelmeNoActivity.this.refreshBelmeNoSwitch();
            } else if (what == 2) {
                // A code-2 message without a DeviceListUpdate still redraws from the current
                // fields.
                if (obj instanceof DeviceListUpdate) {
                    DeviceListUpdate deviceListUpdate = (DeviceListUpdate) obj;
                    HnBelmeNoActivity.this.deviceList = deviceListUpdate.getDeviceList();
                    HnBelmeNoActivity.this.connectedDevice = deviceListUpdate.getDevice();
                }
                DorviRoLogger.info("HnBelmeNoActivity", "refresh UI device list mDeviceList size = " + (HnBelmeNoActivity.this.deviceList != null ? Integer.valueOf(HnBelmeNoActivity.this.deviceList.size()) : null) + "; mConnectedDevice = " + HnBelmeNoActivity.this.connectedDevice + "; mIsAvailDeviceSeizeConnect = " + HnBelmeNoActivity.this.seizeConnecting);
                // Order matters: refreshConnectedDeviceInfo copies the device's direction into
                // connectedDirection before applyConnectedDirection writes it back and selects it.
                // While seizing, both refreshes return early, so the previous direction is applied
                // to whatever connectedDevice now holds.
                HnBelmeNoActivity.this.refreshDeviceInfo();
                HnBelmeNoActivity.this.refreshConnectedDeviceInfo();
                HnBelmeNoActivity.this.applyConnectedDirection();
            } else if (what == 3) {
                // Connect to the device picked while another one was still connected
                ShareScreenManager.getInstance().onDeviceConnect(HnBelmeNoActivity.this.pendingDevice);
            } else if (what == 4) {
                // A non-Integer obj keeps the direction onDirectionChanged already stored before
                // posting.
                if (obj instanceof Integer) {
                    HnBelmeNoActivity.this.connectedDirection = ((Integer) obj).intValue();
                }
                HnBelmeNoActivity.this.applyConnectedDirection();
            } else {
                DorviRoLogger.error("HnBelmeNoActivity", "refresh UI error " + msg.toString());
            }
        }
    };

    private boolean hasLoggedInAccount() {
        // A null array from AccountManager is treated the same as an empty one: no account.
        Account[] accountsByType = AccountManager.get(getApplicationContext()).getAccountsByType("com.hihonor.id");
        return accountsByType != null && accountsByType.length > 0;
    }

    private boolean needsAgreement() {
        // True when the agreement setting is anything but 1 (an absent value reads as 0) or no
        // account exists; either case makes onCreate redirect and finish.
        return Settings.System.getInt(getContentResolver(), "super_device_agree_state", 0) != 1 || !hasLoggedInAccount();
    }

    /**
     * Targets the system settings package explicitly; if no such screen exists the exception is
     * only logged, and onCreate still finishes the activity.
     */
    private void openSettingsWelcome() {
        DorviRoLogger.info("HnBelmeNoActivity", "start settings welcome activity");
        Intent intent = new Intent("android.settings.SUPER_DEVICE_SETTINGS");
        intent.setPackage("com.android.settings");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            DorviRoLogger.info("HnBelmeNoActivity", "get ActivityNotFoundException");
        }
    }

    /**
     * The start and end icons are hidden and the home arrow is shown; onOptionsItemSelected
     * finishes the activity on home.
     */
    private void setupToolbar() {
        HwToolbar hwToolbar = (HwToolbar) findViewById(IdRes.toolbar);
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarEx.setStartIcon(actionBar, hwToolbar, false, null, null);
            ActionBarEx.setEndIcon(actionBar, hwToolbar, false, null, null);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(NotificationStrings.input_share_title));
        }
    }

    /**
     * After binding the views, picks region-specific ones. When CommUtils.isChinaRegion is set, it
     * uses the enabled share entry and auto_link_switch. Otherwise it uses the disabled entry and
     * auto_link_switch_global, and hides auto-direction. bindSwitchListeners must run after this
     * choice because it dereferences autoLinkSwitch.
     */
    private void initViews() {
        setupToolbar();
        scrollbarView = (HwScrollbarView) findViewById(IdRes.scrollbar_view);
        scrollView = (HwScrollView) findViewById(IdRes.scroll_view);
        this.lottieView = (HnLottieView) findViewById(IdRes.lottie_view);
        this.belmeNoSwitch = (BelmeNoItem) findViewById(IdRes.input_share_switch);
        this.deviceIcon = (HwImageView) findViewById(IdRes.device_icon);
        this.deviceNameText = (HwTextView) findViewById(IdRes.device_name);
        this.statusText = (HwTextView) findViewById(IdRes.device_status);
        this.connectedSubHeader = (HwSubHeader) findViewById(IdRes.connected_sub_header);
        this.availableSubHeader = (HwSubHeader) findViewById(IdRes.available_sub_header);
        this.connectedCard = (HnListCardLayout) findViewById(IdRes.connected_card);
        this.availableCard = (HnListCardLayout) findViewById(IdRes.available_card);
        this.connectedActionCard = (HnListCardLayout) findViewById(IdRes.direction_card);
        this.directionView = (SwitchDirectionView) findViewById(IdRes.switch_direction_view);
        this.lottieView.setAnimation("super_io.json");
        // The animation repeats with a 1000 ms period until onDestroy calls stopRepeat.
        this.lottieView.startRepeat();
        this.lottieView.setRepeatOnDuration(1000L);
        this.autoDirectionSwitch = (BelmeNoItem) findViewById(IdRes.auto_direction_switch);
        this.shareToggleLabel = (ShareEntryView) findViewById(IdRes.share_toggle_label);
        this.shareEnabledView = (ShareEntryView) findViewById(IdRes.share_entry_enabled);
        ShareEntryView shareEntryView = (ShareEntryView) findViewById(IdRes.share_entry_disabled);
        this.shareDisabledView = shareEntryView;
        if (CommUtils.isChinaRegion) {
            this.shareEnabledView.setVisibility(0);
            this.shareDisabledView.setVisibility(8);
            this.autoLinkSwitch = (BelmeNoItem) findViewById(IdRes.auto_link_switch);
            this.autoDirectionSwitch.setLinkText(this.context, new LinkSpan(this.context));
            // The label borrows the auto-direction item's accessibility text as its content
            // description, only when that text is non-empty.
            if (!TextUtils.isEmpty(this.autoDirectionSwitch.getTextForAccessibility())) {
                this.shareToggleLabel.setContentDescription(this.autoDirectionSwitch.getTextForAccessibility());
            }
        } else {
            shareEntryView.setVisibility(0);
            this.shareEnabledView.setVisibility(8);
            this.autoLinkSwitch = (BelmeNoItem) findViewById(IdRes.auto_link_switch_global);
            this.autoDirectionSwitch.setVisibility(8);
        }
        bindSwitchListeners();
        HwRecyclerView hwRecyclerView = (HwRecyclerView) findViewById(IdRes.device_recycler_view);
        this.deviceRecyclerView = hwRecyclerView;
        // If the layout has no recycler, deviceAdapter stays null.
        if (hwRecyclerView != null) {
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
            // 1 is vertical orientation; item animations are turned off so setItems redraws rows
            // without change animations.
            linearLayoutManager.setOrientation(1);
            this.deviceRecyclerView.setLayoutManager(linearLayoutManager);
            this.deviceRecyclerView.setHasFixedSize(true);
            this.deviceRecyclerView.setItemAnimator(null);
            this.deviceRecyclerView.setFocusable(false);
            this.deviceRecyclerView.setFocusableInTouchMode(false);
            DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this);
            this.deviceAdapter = deviceListAdapter;
            this.deviceRecyclerView.setAdapter(deviceListAdapter);
            this.deviceAdapter.setOnItemClickListener(this);
        }
        // The direction view starts from the orientation onCreate read, which is why onCreate
        // reads it before calling initViews.
        this.directionView.inflateLayout(false);
        this.directionView.setOrientationChangeView(this.orientation);
        com.hihonor.uikit.hwscrollbarview.widget.d_2.c(this.scrollView, this.scrollbarView, false);
    }

    /**
     * isChecked is read after the tap has toggled the view. Turning on sends status 2 at once,
     * while off (status 1) is sent only from the dialog's confirm button. Message 1 later re-syncs
     * the view from localSwitchState.
     */
    private void onBelmeNoSwitchClick(View view) {
        boolean isChecked = this.belmeNoSwitch.isChecked();
        DorviRoLogger.info("HnBelmeNoActivity", "switchManager BelmeNo isChecked " + isChecked);
        if (isChecked) {
            this.belmeNoManager.setSwitchStatus(2);
        } else {
            // Keep the switch on until the user confirms turning it off
            this.belmeNoSwitch.setChecked(true);
            showCloseBelmeNoDialog();
        }
    }

    private void showCloseBelmeNoDialog() {
        DorviRoLogger.info("HnBelmeNoActivity", "closeBelmeNoSwitch");
        // The same window setup recurs in the other dialogs: buttons attached after create(),
        // window type 2038 (application overlay) and centre gravity set before show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(NotificationStrings.close_switch_title);
        builder.setMessage(NotificationStrings.close_switch_message);
        AlertDialog create = builder.create();
        WindowUtils.applyDialogWindowFlags(create);
        create.setButton(-1, this.context.getResources().getString(NotificationStrings.close_switch_confirm), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                onCloseDialogPositive(dialogInterface, i);
            }
        });
        create.setButton(-2, this.context.getResources().getString(NotificationStrings.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                onDismissDialog(dialogInterface, i);
            }
        });
        create.getWindow().setType(2038);
        create.getWindow().setGravity(17);
        create.show();
        // Colours are set after show() because AlertDialog creates its buttons only when shown.
        create.getButton(-1).setTextColor(this.context.getResources().getColor(ColorIds.positive_button_color, null));
        create.getButton(-2).setTextColor(this.context.getResources().getColor(ColorIds.negative_button_color, null));
    }

    private void onCloseDialogPositive(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Status 1 is the off state; the view follows once the manager reports it.
        this.belmeNoManager.setSwitchStatus(1);
    }

    private static void onDismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Starts a seize. Flags go up first to hold off refreshes and row taps. Then the peer is
     * notified, the row and global status become 2, the list is redrawn and seize state is set.
     * Only then is the open session closed. Its disconnect, seen in onProfileDisconnected with
     * seizeCloseSession set, posts message 3 to connect pendingDevice.
     */
    private void onConnectDeviceConfirm(PropertyDevice propertyDevice, int i, DialogInterface dialogInterface, int i2) {
        this.seizeConnecting = true;
        this.connecting = true;
        this.pendingDevice = propertyDevice;
        dialogInterface.dismiss();
        ShareScreenManager.getInstance().sendInitiativeDisconnectNotify();
        propertyDevice.setConnectionStatus(2);
        ShareScreenManager.getInstance().setConnectStatus(2);
        // Redraws directly because refreshDeviceInfo returns early while seizeConnecting is true.
        this.deviceAdapter.setItems(this.deviceList);
        ConnectionManager.getInstance().setConnectSeizeState(true);
        ShareScreenManager.getInstance().closeOpenSession();
    }

    private void onAutoLinkSwitchClick(View view) {
        boolean isChecked = this.autoLinkSwitch.isChecked();
        DorviRoLogger.info("HnBelmeNoActivity", "switchManager auto link switch isChecked " + isChecked);
        // The choice is saved in settings and applied to the manager's drag-window flag
        // immediately.
        BelmeNoSettings.setAutoLink(this.context, isChecked);
        ConnectionManager.getInstance().setDragWindowEnabled(isChecked);
    }

    private void onAutoDirectionSwitchClick(View view) {
        boolean isChecked = this.autoDirectionSwitch.isChecked();
        DorviRoLogger.info("HnBelmeNoActivity", "switchManager auto switch direction isChecked " + isChecked);
        BelmeNoSettings.setAutoSwitchDirection(this.context, isChecked);
        ConnectionManager.getInstance().setAutoSwitchDirection(isChecked);
        // The choice is persisted, applied and sent to the peer. Turning on also refreshes the
        // phone direction and starts listening for it; turning off stops listening.
        ShareScreenManager.getInstance().sendDirectionRecognitionNotify(isChecked);
        if (isChecked) {
            this.belmeNoManager.updateMobileDirection(true);
            this.belmeNoManager.registerMobileDirection();
        } else {
            this.belmeNoManager.unregisterMobileDirection();
        }
    }

    private void updateOrientationSwitch() {
        // Outside the China region the auto-direction switch is hidden, so there is nothing to
        // update.
        if (!CommUtils.isChinaRegion) {
            return;
        }
        // Landscape enables the switch when nothing is connected, or when connect mode is 1 and
        // the device is not a PC; portrait always disables it. Example: landscape with a PC
        // connected leaves it disabled.
        if (this.orientation == 2) {
            boolean z = false;
            if (this.connectedDevice == null) {
                z = true;
            } else if (ShareScreenManager.getInstance().getConnectMode() == 1 && this.connectedDevice.getDeviceType() != DeviceProductType.PC) {
                z = true;
            }
            this.autoDirectionSwitch.setEnabled(z);
        } else if (this.orientation == 1) {
            this.autoDirectionSwitch.setEnabled(false);
        } else {
            DorviRoLogger.info("HnBelmeNoActivity", "onConfigurationChanged new orientation ERROR ");
        }
    }

    private void applyConnectedDirection() {
        // Does nothing while no device is connected.
        if (this.connectedDevice != null) {
            DorviRoLogger.info("HnBelmeNoActivity", "Connected Device Direction " + this.connectedDirection);
            this.connectedDevice.setConnectionDirection(this.connectedDirection);
            this.directionView.selectDirection(this.connectedDevice);
        }
    }

    /**
     * Shows the connected card with name and icon, or hides it, resets direction to 0 and clears
     * the name. Either way it ends by updating the auto-direction switch, whose enabled state
     * depends on connectedDevice.
     */
    private void refreshConnectedDeviceInfo() {
        if (this.seizeConnecting) {
            DorviRoLogger.info("HnBelmeNoActivity", "mIsAvailDeviceSeizeConnect return");
            return;
        }
        if (this.connectedDevice != null) {
            DorviRoLogger.info("HnBelmeNoActivity", "refresh Connected Device Info : " + this.connectedDevice.toString());
            this.connectedDirection = this.connectedDevice.getConnectionDirection();
            this.connectedCard.setVisibility(0);
            this.connectedSubHeader.setVisibility(0);
            this.connectedActionCard.setVisibility(0);
            this.deviceNameText.setText(this.connectedDevice.getDeviceName());
            WindowUtils.setDeviceIcon(this.connectedDevice, this.deviceIcon);
        } else {
            DorviRoLogger.info("HnBelmeNoActivity", "refresh Connected Device Card GONE");
            this.connectedCard.setVisibility(8);
            this.connectedSubHeader.setVisibility(8);
            this.connectedActionCard.setVisibility(8);
            this.connectedDirection = 0;
            this.deviceNameText.setText("");
        }
        updateOrientationSwitch();
    }

    private void refreshDeviceInfo() {
        if (this.seizeConnecting) {
            DorviRoLogger.info("HnBelmeNoActivity", "refreshDeviceInfo return");
            return;
        }
        List<PropertyDevice> list = this.deviceList;
        // Only a non-empty list reaches the adapter; a null or empty list hides the section
        // without clearing the adapter's items.
        if (list != null && list.size() > 0) {
            this.availableCard.setVisibility(0);
            this.availableSubHeader.setVisibility(0);
            this.deviceAdapter.setItems(this.deviceList);
            return;
        }
        this.availableSubHeader.setVisibility(8);
        this.availableCard.setVisibility(8);
    }

    /**
     * Example: with state -1 and a clickable switch, the view shows unchecked. Any other unknown
     * value leaves the view as it is and only logs.
     */
    private void refreshBelmeNoSwitch() {
        DorviRoLogger.info("HnBelmeNoActivity", "refreshBelmeNoSwitch " + this.localSwitchState);
        int i = this.localSwitchState;
        if (i == 2) {
            this.belmeNoSwitch.setChecked(true);
        } else if (i == 1) {
            this.belmeNoSwitch.setChecked(false);
        } else if (i == -1) {
            this.belmeNoSwitch.setChecked(!this.belmeNoSwitch.isClickable());
        } else {
            DorviRoLogger.error("HnBelmeNoActivity", "refresh Input Share Switch State Error");
        }
    }

    protected void showConnectedItemConfirm(final int i) {
        DorviRoLogger.info("HnBelmeNoActivity", "connected Item Click Confirm");
        // The device is read from deviceList when the dialog opens and captured, so confirming
        // acts on that object even if the list is replaced meanwhile.
        final PropertyDevice propertyDevice = this.deviceList.get(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setMessage(NotificationStrings.seize_connect_message);
        AlertDialog create = builder.create();
        WindowUtils.applyDialogWindowFlags(create);
        create.setButton(-1, this.context.getResources().getString(NotificationStrings.connect), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i2) {
                onConnectDeviceConfirm(propertyDevice, i, dialogInterface, i2);
            }
        });
        create.setButton(-2, this.context.getResources().getString(NotificationStrings.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i2) {
                onDismissDialogOnly(dialogInterface, i2);
            }
        });
        create.getWindow().setType(2038);
        create.getWindow().setGravity(17);
        create.show();
        create.getButton(-1).setTextColor(this.context.getResources().getColor(ColorIds.positive_button_color, null));
    }

    /**
     * Called on connect failure. The global seize flags are cleared only when a seize was running,
     * while the local flags and pending device are always cleared.
     */
    private void resetSeizeState() {
        if (this.seizeConnecting) {
            ShareScreenManager.getInstance().setExitingProcess(false);
            ConnectionManager.getInstance().setConnectSeizeState(false);
        }
        this.seizeConnecting = false;
        this.connecting = false;
        this.pendingDevice = null;
    }

    /**
     * Expects a non-null connectedDevice, since its name fills the message text.
     */
    protected void showDisconnectConfirm() {
        DorviRoLogger.info("HnBelmeNoActivity", "handleMessage disConnect Confirm");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(NotificationStrings.disconnect_title);
        builder.setMessage(this.context.getString(NotificationStrings.disconnect_message, this.connectedDevice.getDeviceName()));
        AlertDialog create = builder.create();
        WindowUtils.applyDialogWindowFlags(create);
        create.setButton(-1, this.context.getResources().getString(NotificationStrings.disconnect), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                onDisconnectConfirm(dialogInterface, i);
            }
        });
        create.setButton(-2, this.context.getResources().getString(NotificationStrings.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                onDismissDisconnectDialog(dialogInterface, i);
            }
        });
        create.getWindow().setType(2038);
        create.getWindow().setGravity(17);
        create.show();
    }

    /**
     * Order: exit reason is set, the peer is notified, then exitProcess runs.
     */
    private static void onDisconnectConfirm(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        ShareScreenManager.getInstance().setExitReason((short) 1, 1);
        ShareScreenManager.getInstance().sendInitiativeDisconnectNotify();
        ShareScreenManager.getInstance().exitProcess();
    }

    private static void onDismissDisconnectDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void onDismissDialogOnly(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Wraps the list and connected device for message 2; the fields themselves change only when
     * the handler runs.
     */
    private void postDeviceUpdate(List<PropertyDevice> list, PropertyDevice propertyDevice) {
        this.deviceListUpdate = new DeviceListUpdate(list, propertyDevice);
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 2;
        obtainMessage.obj = this.deviceListUpdate;
        this.uiHandler.sendMessage(obtainMessage);
    }

    @Override
    public void onProfileDisconnected() {
        DorviRoLogger.info("HnBelmeNoActivity", "on disconnect");
        this.connectedDevice = null;
        if (this.seizeCloseSession) {
            ShareScreenManager.getInstance().setExitingProcess(false);
            ShareScreenManager.getInstance().resetConnectTimeout();
            this.uiHandler.sendEmptyMessage(3);
            this.connecting = false;
            this.seizeCloseSession = false;
        }
    }

    @Override
    public void onProfileSuspended() {
        DorviRoLogger.info("HnBelmeNoActivity", "connected Fail Device");
        resetSeizeState();
    }

    /**
     * With overlay permission the service starts for the device. Otherwise this package's overlay
     * settings open in a new task (flag 268435456), nothing connects, and the row must be tapped
     * again after granting.
     */
    public void requestOverlayPermission(PropertyDevice propertyDevice) {
        if (Settings.canDrawOverlays(this)) {
            ConnectionManager.getInstance().startDorviRoService(propertyDevice);
            return;
        }
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        intent.setFlags(268435456);
        startActivity(intent);
    }

    @Override
    public void onSeizeStateChanged(boolean z) {
        DorviRoLogger.info("HnBelmeNoActivity", "setSeizeCloseSessionState seizeCloseSessionState : " + z);
        this.seizeCloseSession = z;
    }

    @Override
    public void onProfileDeviceUpdated(PropertyDevice propertyDevice) {
        DorviRoLogger.info("HnBelmeNoActivity", "upData Connected Device");
        postDeviceUpdate(this.deviceList, propertyDevice);
    }

    @Override
    public void onDirectionChanged(int i) {
        // Stored at once and also sent with message 4, which reapplies it on the handler's thread.
        this.connectedDirection = i;
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 4;
        obtainMessage.obj = Integer.valueOf(i);
        this.uiHandler.sendMessage(obtainMessage);
    }

    @Override
    public void onItemClick(View view, final int i) {
        // Taps are ignored while offline, which shows a toast, and while any connect is in
        // progress. Devices that cannot discern direction get direction 3. With a device already
        // connected, the tap only opens the seize dialog. Without the overlay permission the tap
        // only opens its settings; otherwise the row is marked 2 and the connect starts.
        DorviRoLogger.info("HnBelmeNoActivity", "avail device Item Click");
        ConnectionManager dorviRoDeviceManager = this.belmeNoManager;
        // With a null manager the online check is skipped.
        if (dorviRoDeviceManager != null && !dorviRoDeviceManager.isDorviRoOnline()) {
            WindowUtils.showToastRes(this.context, NotificationStrings.input_share_offline_tip);
            return;
        }
        if (this.connecting || ShareScreenManager.getInstance().getConnectStatus() == 2) {
            DorviRoLogger.info("HnBelmeNoActivity", "avail device connecting");
            return;
        }
        List<PropertyDevice> list = this.deviceList;
        if (list != null && list.size() != 0 && this.deviceList.get(i) != null) {
            DorviRoLogger.info("HnBelmeNoActivity", "onItemClickMethod device = " + this.deviceList.get(i));
            // Connect type 2 is set on every accepted tap, before the branches choose between
            // seize, permission and connect.
            this.deviceList.get(i).setConnectType(2);
            ConnectionManager dorviRoDeviceManager2 = this.belmeNoManager;
            if (dorviRoDeviceManager2 != null && !dorviRoDeviceManager2.isSupportDiscernDirection()) {
                this.deviceList.get(i).setConnectionDirection(3);
            }
            if (this.connectedDevice != null) {
                showConnectedItemConfirm(i);
                return;
            }
            if (!Settings.canDrawOverlays(this)) {
                requestOverlayPermission(this.deviceList.get(i));
                return;
            }
            // connecting and status 2 go up before the service starts, so a second tap during the
            // connect is rejected by the check above.
            this.connecting = true;
            this.deviceList.get(i).setConnectionStatus(2);
            ShareScreenManager.getInstance().setConnectStatus(2);
            this.deviceAdapter.setItems(this.deviceList);
            requestOverlayPermission(this.deviceList.get(i));
            return;
        }
        DorviRoLogger.info("HnBelmeNoActivity", "onItemClickMethod device null ");
    }

    @Override
    public void onProfileDevicesChanged(List<PropertyDevice> list, PropertyDevice propertyDevice) {
        DorviRoLogger.info("HnBelmeNoActivity", "onAvailableDevice refresh device info connectDevice = " + propertyDevice);
        postDeviceUpdate(list, propertyDevice);
    }

    @Override
    public void onProfileDeviceSet(PropertyDevice propertyDevice) {
        if (propertyDevice == null) {
            DorviRoLogger.error("HnBelmeNoActivity", "localDevice is null");
            return;
        }
        DorviRoLogger.info("HnBelmeNoActivity", "onLocalDevice " + propertyDevice.toString());
        // The device's own switch value seeds localSwitchState; message 1 then redraws the master
        // switch.
        this.localSwitchState = propertyDevice.getDorviRoSwitch();
        this.uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSwitchChanged(int i) {
        DorviRoLogger.info("HnBelmeNoActivity", "onLocalDeviceSwitch " + i);
        if (i == -1) {
            DorviRoLogger.info("HnBelmeNoActivity", "onLocalDeviceSwitch input share switch fail");
        }
        // -1 is stored like any other state and handled by refreshBelmeNoSwitch.
        this.localSwitchState = i;
        this.uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onProfileConnected(PropertyDevice propertyDevice) {
        DorviRoLogger.info("HnBelmeNoActivity", "connected Success Device refresh device info");
        if (this.seizeConnecting) {
            this.seizeConnecting = false;
            ShareScreenManager.getInstance().setExitingProcess(false);
            ConnectionManager.getInstance().setConnectSeizeState(false);
        }
        this.connecting = false;
        this.pendingDevice = null;
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int i = newConfig.orientation;
        DorviRoLogger.info("HnBelmeNoActivity", "onConfigurationChanged new orientation = " + i + "; mCurrentOrientation = " + this.orientation);
        // Only a real orientation change redraws the direction view layout, its selection and the
        // auto-direction switch.
        if (i == this.orientation) {
            return;
        }
        this.orientation = i;
        this.directionView.setOrientationChangeView(i);
        this.directionView.selectDirection(this.connectedDevice);
        updateOrientationSwitch();
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        DorviRoLogger.info("HnBelmeNoActivity", "onCreate");
        super.onCreate(bundle);
        // Agreement is checked before any layout is set; finishing here leaves the views and
        // manager null, which onDestroy null-checks for.
        if (needsAgreement()) {
            openSettingsWelcome();
            finish();
            return;
        }
        EnvironmentState.setWakeForSettingBelmeNo(true);
        WindowUtils.setTransparentSystemBars(this);
        setContentView(LayoutRes.activity_input_share);
        Context applicationContext = getApplicationContext();
        this.context = applicationContext;
        // Orientation is read before initViews, which hands it to the direction view.
        Configuration configuration = applicationContext.getResources().getConfiguration();
        if (configuration != null) {
            this.orientation = configuration.orientation;
        }
        initViews();
        ConnectionManager dorviRoDeviceManager = ConnectionManager.getInstance();
        this.belmeNoManager = dorviRoDeviceManager;
        // Registering the listener before initDeviceManager means any callback that init raises
        // already reaches this activity.
        dorviRoDeviceManager.setProfileListener(this);
        this.belmeNoManager.initDeviceManager(this.context);
        this.belmeNoManager.updateNearFieldSyncState(true);
        // Reports the time as an int parsed from the eight-digit MMddHHmm string; months below 10
        // lose their leading zero, leaving seven digits, and month 12 still fits an int.
        DorviRoBigDataReport.reportMouseSeizeTime(this.context, Integer.valueOf(new SimpleDateFormat("MMddHHmm").format(Long.valueOf(System.currentTimeMillis()))));
        // While offline a tips dialog appears, and row taps only show a toast.
        if (!this.belmeNoManager.isDorviRoOnline()) {
            WindowUtils.showBelmeNoTipsDialog(this.context);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        DorviRoLogger.info("HnBelmeNoActivity", "onDestroy");
        EnvironmentState.setWakeForSettingBelmeNo(false);
        HnLottieView hnLottieView = this.lottieView;
        if (hnLottieView != null) {
            hnLottieView.stopRepeat();
        }
        SwitchDirectionView switchDirectionView = this.directionView;
        if (switchDirectionView != null) {
            switchDirectionView.removeLayoutListener();
        }
        ConnectionManager dorviRoDeviceManager = this.belmeNoManager;
        if (dorviRoDeviceManager != null) {
            dorviRoDeviceManager.updateNearFieldSyncState(false);
        }
        EnvironmentState.exitProcessIfIdle();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        DorviRoLogger.info("HnBelmeNoActivity", "onOptionsItemSelected");
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // android.app.Activity
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        DorviRoLogger.info("HnBelmeNoActivity", "onRestoreInstanceState");
        BelmeNoItem belmeNoItem = this.autoLinkSwitch;
        if (belmeNoItem != null) {
            belmeNoItem.setChecked(bundle.getBoolean("autoLink"));
        }
        if (CommUtils.isChinaRegion) {
            BelmeNoItem belmeNoItem2 = this.autoDirectionSwitch;
            if (belmeNoItem2 != null) {
                belmeNoItem2.setChecked(bundle.getBoolean("autoSwitchDirection"));
            }
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The special wake flag stays on only between onResume and onStop.
        EnvironmentState.setWakeForSpecial(true);
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        DorviRoLogger.info("HnBelmeNoActivity", "onSaveInstanceState");
        if (this.autoDirectionSwitch != null && this.autoLinkSwitch != null) {
            // Keys written here must match those read in onRestoreInstanceState.
            bundle.putBoolean("autoLink", this.autoLinkSwitch.isChecked());
        }
        if (CommUtils.isChinaRegion && this.autoDirectionSwitch != null) {
            bundle.putBoolean("autoSwitchDirection", this.autoDirectionSwitch.isChecked());
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        EnvironmentState.setWakeForSpecial(false);
    }

    /**
     * Initial checked states come from BelmeNoSettings, and onRestoreInstanceState later
     * overrides them when a bundle exists.
     */
    private void bindSwitchListeners() {
        // The master switch gets no initial value here; message 1 sets it from localSwitchState.
        this.belmeNoSwitch.setOnSwitchClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBelmeNoSwitchClick(view);
            }
        });
        this.autoLinkSwitch.setChecked(BelmeNoSettings.isAutoLink(this.context));
        this.autoLinkSwitch.setOnSwitchClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onAutoLinkSwitchClick(view);
            }
        });
        // Auto-direction gets a listener only in the China region, matching initViews, which hides
        // it elsewhere.
        if (CommUtils.isChinaRegion) {
            this.autoDirectionSwitch.setChecked(BelmeNoSettings.isAutoSwitchDirection(this.context));
            this.autoDirectionSwitch.setOnSwitchClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAutoDirectionSwitchClick(view);
                }
            });
        }
        this.connectedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the connected card are ignored during a seize, so the disconnect dialog
                // cannot open over a pending connect.
                if (HnBelmeNoActivity.this.seizeConnecting) {
                    DorviRoLogger.info("HnBelmeNoActivity", "Avail Device Item Seize Connecting");
                } else {
                    HnBelmeNoActivity.this.showDisconnectConfirm();
                }
            }
        });
    }
}
