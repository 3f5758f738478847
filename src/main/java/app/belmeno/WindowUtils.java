/*
 * Static UI helpers that map device product types to icon, text and image resources, show toasts
 * and two alert dialogs drawn as overlays, and style the system bars. Each dialog is kept in a
 * static field, so calling show again while it is visible returns early instead of stacking a
 * duplicate. Toasts are built on a copy of the context with font scale pinned to 1.0, so the
 * system font size doesn't resize them. Both dialogs pass through applyDialogWindowFlags before
 * they are shown. Confirming the direction dialog passes the chosen direction to the
 * ConnectionManager singleton.
 */
package app.belmeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ToastEx;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.moduleBusiness.belmeno.view.SwitchDirectionView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.autoconnect.ConnectionManager;
import device.PropertyDevice;
import colorids.ColorIds;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.NotificationStrings;
import res.ids2.ThemeIds;

public abstract class WindowUtils {
    /**
     * Last direction dialog that was created. It is not cleared on dismiss, so only the isShowing
     * check lets a new one be built.
     */
    private static AlertDialog switchDirectionDialog = null;

    /**
     * Last tips dialog that was created, checked the same way as switchDirectionDialog.
     */
    private static AlertDialog tipsDialog = null;

    /**
     * Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS through the given context. There is no null check, so
     * the context must be non-null.
     */
    public static void sendCloseSystemDialogs(Context context) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);
    }


    /**
     * Holds four product types, each with an icon drawable. An anonymous HashMap subclass runs the
     * puts in its instance initializer.
     */
    private static final Map<DeviceProductType, Integer> deviceIconResMap
            = new HashMap<DeviceProductType, Integer>() {{
      put(DeviceProductType.PC, DrawableRes.iconPc);
      put(DeviceProductType.Phone, DrawableRes.iconPhone);
      put(DeviceProductType.Pad, DrawableRes.iconPad);
      put(DeviceProductType.FoldPhone, DrawableRes.iconFoldPhone);
    }};

    /**
     * Holds the same four types as deviceIconResMap, each with its text resource.
     */
    private static final Map<DeviceProductType, Integer> deviceTextResMap
            = new HashMap<DeviceProductType, Integer>() {
        {
            put(DeviceProductType.PC, DrawableRes.textPc);
            put(DeviceProductType.Phone, DrawableRes.textPhone);
            put(DeviceProductType.Pad, DrawableRes.textPad);
            put(DeviceProductType.FoldPhone, DrawableRes.textFoldPhone);
        }
    };

    /**
     * get() returns an Integer that is unboxed, so the argument must be one of the four mapped
     * types. Any other value, or null, makes get() return null and the unboxing throws
     * NullPointerException.
     */
    public static int getDeviceIconRes(DeviceProductType deviceProductType) {
        return deviceIconResMap.get(deviceProductType);
    }

    /**
     * Same rule as getDeviceIconRes: only the four mapped types return without a
     * NullPointerException.
     */
    public static int getDeviceTextRes(DeviceProductType deviceProductType) {
        return deviceTextResMap.get(deviceProductType);
    }

    /**
     * A null context returns null. Otherwise the result is a context built from the passed one,
     * with the theme set and the font scale forced to 1.0. For example, with a system font scale
     * of 1.3, text sized in the returned context is measured at 1.0.
     */
    public static Context createFontScaledContext(Context context) {
        if (context == null) {
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        // Copies the application configuration, so setting fontScale below leaves the shared
        // object unchanged.
        Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        Context result = context.createConfigurationContext(configuration);
        result.setTheme(ThemeIds.defaultTheme);
        return result;
    }


    /**
     * Button callback that only closes the dialog; the button index is ignored.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the direction selected in the view before dismissing, then passes it to
     * ConnectionManager with a fixed second argument of 1.
     */
    private static void onSwitchConfirm(SwitchDirectionView switchDirectionView, DialogInterface dialog, int which) {
        ConnectionManager.getInstance().setConnectDirection(switchDirectionView.getCurrentDirection(),1);
        dialog.dismiss();
        switchDirectionView.removeLayoutListener();
    }

    /**
     * Same teardown as onSwitchConfirm but sends nothing, so the connection direction stays
     * unchanged.
     */
    private static void onSwitchCancel(SwitchDirectionView switchDirectionView, DialogInterface dialog, int which) {
        dialog.dismiss();
        switchDirectionView.removeLayoutListener();
    }




    /**
     * A null dialog is logged and skipped. A dialog with no window throws NullPointerException
     * from requireNonNull. Flag 128 is added to an extended params wrapper built over the window's
     * attributes.
     */
    public static void applyDialogWindowFlags(Dialog dialog) {
        if (dialog == null) {
            LogUtils.error("WindowUtils","dialog is null");
            return;
        }
        Window dialogWindow = Objects.requireNonNull(dialog.getWindow());
        WindowManagerEx.LayoutParamsEx dialogLayoutParamsEx = new WindowManagerEx.LayoutParamsEx(dialogWindow.getAttributes());
        dialogLayoutParamsEx.addHwFlags(128);
    }

    /**
     * Clears the translucent bar flags so the colors set below can show. Content is laid out
     * behind the status bar; LAYOUT_STABLE keeps the insets steady when bars change. Both bars are
     * painted with systemBarColor.
     */
    public static void setTransparentSystemBars(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(activity.getResources().getColor(ColorIds.systemBarColor));
        window.setNavigationBarColor(activity.getResources().getColor(ColorIds.systemBarColor));
    }

    /**
     * A fold phone gets one image when getDeviceShapeFeature() returns 2 and the default fold
     * image otherwise. Any unmatched type is logged and falls back to the phone image.
     */
    public static void setDeviceIcon(PropertyDevice propertyDevice, HwImageView hwImageView) {
        if (propertyDevice.getDeviceType() == DeviceProductType.PC) {
            hwImageView.setImageResource(DrawableRes.imagePc);
        } else if (propertyDevice.getDeviceType() == DeviceProductType.Pad) {
            hwImageView.setImageResource(DrawableRes.imagePad);
        } else if (propertyDevice.getDeviceType() == DeviceProductType.Phone) {
            hwImageView.setImageResource(DrawableRes.imagePhone);
        } else if (propertyDevice.getDeviceType() == DeviceProductType.FoldPhone) {
            if (propertyDevice.getDeviceShapeFeature() == 2) {
                hwImageView.setImageResource(DrawableRes.imageFoldPhone);
            } else {
                hwImageView.setImageResource(DrawableRes.imageFoldPhoneDefault);
            }
        } else {
            LogUtils.error("WindowUtils","set device icon error");
            hwImageView.setImageResource(DrawableRes.imagePhone);
        }
    }


    /**
     * The visibility check runs before the null-context check, so a dialog that is still showing
     * wins even if context is null.
     */
    public static void showBelmeNoTipsDialog(Context context) {
        LogUtils.info("WindowUtils","showBelmeNoTipsMsgDialog");
        if (tipsDialog != null && tipsDialog.isShowing()) {
            LogUtils.info("WindowUtils","Dialog is showing");
            return;
        }
        if (context == null) {
            LogUtils.info("WindowUtils","Dialog context is null");
            return;
        }
        final AlertDialog.Builder tipsDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        tipsDialogBuilder.setTitle(NotificationStrings.belmeNoTipsTitle);
        String msgContext = context.getString(NotificationStrings.belmeNoTipsMessage);
        tipsDialogBuilder.setMessage(msgContext);
        // The single button only dismisses; the dialog changes no state.
        tipsDialogBuilder.setPositiveButton(
                context.getResources().getString(NotificationStrings.tipsButtonText),
                (dialog, which) -> dismissDialog(dialog, which));
        tipsDialog = tipsDialogBuilder.create();
        applyDialogWindowFlags(tipsDialog);
        // The window type must be set before show(). An overlay window lets the dialog appear from
        // a non-Activity context, but it needs the app's overlay permission.
        tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        tipsDialog.getWindow().setGravity(Gravity.CENTER);
        tipsDialog.show();
    }




    /**
     * context must be non-null; it goes straight to View.inflate. The SwitchDirectionView is set
     * up for dialog use with the currently connected device before the buttons are wired.
     */
    public static void showSwitchDirectionDialog(Context context) {
        if (switchDirectionDialog != null && switchDirectionDialog.isShowing()) {
            LogUtils.info("WindowUtils","Dialog is showing");
            return;
        }
        PropertyDevice propertyDevice = ConnectionManager.getInstance().getConnectedPropertyDevice();
        View contentView = View.inflate(context, LayoutRes.switchDirectionDialog, null);
        SwitchDirectionView switchDirectionView = contentView.findViewById(IdRes.switchDirectionView);
        switchDirectionView.inflateLayout(true);
        switchDirectionView.setImgParamsDialog(propertyDevice);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        dialogBuilder.setView(contentView);
        dialogBuilder.setTitle(NotificationStrings.switchDirectionTitle);
        // The lambdas capture this dialog's own switchDirectionView, so each button acts on the
        // view it was built with.
        dialogBuilder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    onSwitchConfirm(switchDirectionView, dialog, which);
                });
        dialogBuilder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> {
                    onSwitchCancel(switchDirectionView, dialog, which);
                });
        switchDirectionDialog = dialogBuilder.create();
        applyDialogWindowFlags(switchDirectionDialog);
        // Same overlay type and centering as the tips dialog, set before show().
        switchDirectionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        switchDirectionDialog.getWindow().setGravity(Gravity.CENTER);
        switchDirectionDialog.show();
    }



    /**
     * Shows a short toast from a string resource. The toast gets flag 128 when ToastEx returns its
     * window params, and is shown without it when they are null.
     */
    public static void showToastRes(Context context, int msgId) {
        if (context == null) {
            LogUtils.error("WindowUtils","context is null");
            return;
        }
        // Swaps in the font-scale-pinned copy so the toast text ignores the user's font size.
        context = createFontScaledContext(context);
        if (context == null) {
            return;
        }
        try {
            // makeText with an unknown resource id throws Resources.NotFoundException, which the
            // catch below logs instead of rethrowing.
            Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
            WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
            if (params != null) {
                WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
                paramsEx.addHwFlags(128);
            }
            toast.show();
        } catch (Resources.NotFoundException ex) {
            LogUtils.error("WindowUtils","NotFoundException occurred");
        }
    }

    /**
     * Follows the same steps as showToastRes, but takes literal text and shows for LENGTH_LONG.
     */
    public static void showToastText(Context context, String msgText) {
        if (context == null) {
            LogUtils.error("WindowUtils","context is null");
            return;
        }
        context = createFontScaledContext(context);
        if (context == null) {
            return;
        }
        try {
            Toast toast = Toast.makeText(context, msgText, Toast.LENGTH_LONG);
            WindowManager.LayoutParams params = ToastEx.getWindowParams(toast);
            if (params != null) {
                WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
                paramsEx.addHwFlags(128);
            }
            toast.show();
        } catch (Resources.NotFoundException ex) {
            LogUtils.error("WindowUtils","NotFoundException occurred");
        }
    }

}
