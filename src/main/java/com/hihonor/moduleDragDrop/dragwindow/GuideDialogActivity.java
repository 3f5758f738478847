/*
 * Shows a one-time guide dialog as an application overlay window and finishes itself whenever the
 * dialog goes away. onCreate exits at once if the HAS_SHOWN flag in the GUIDE_SHOWN preferences is
 * set. Otherwise it builds the dialog, shows it only when overlay drawing is permitted, and fills
 * in the title, a device-specific message and an animation. Only the got-it button sets the flag,
 * so a guide closed by onStop or any other dismissal appears again on the next launch. The button,
 * the dismiss listener and onStop all lead into dismissAndFinish.
 */
package com.hihonor.moduleDragDrop.dragwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import guide.GuideIds;
import guide.GuideLayouts;
import guide.TipType;

/**
 * 跨端拖拽用户指导标签窗口
 */
public class GuideDialogActivity extends Activity {
    private static final String TAG = "GuideDialogActivity";
    private static final String GUIDE_SHOWN = "GUIDE_SHOWN";
    private static final String NEW_FILE_NAME = "virtual_input_guide.json";
    private static final String HAS_SHOWN = "HAS_SHOWN";

    private AlertDialog dialog;

    private HwTextView titleText;

    private HwTextView messageText;

    private LottieAnimationView animationView;

    private SharedPreferences prefs = null;

    private DialogInterface.OnClickListener gotItListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(HAS_SHOWN, true);
            // commit writes synchronously, so the flag is stored before the activity finishes.
            editor.commit();
            Log.i(TAG, "onClick Got it and dismissDialog.");
            dismissAndFinish();
        }
    };

    private void dismissAndFinish() {
        // The dialog is dismissed only while the activity is not already finishing and overlays
        // are allowed; once dialog is nulled, later calls only call finish.
        if (dialog != null) {
            if (!isFinishing()) {
                if (isOverlayPermitted()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
        finish();
    }

    private void initView() {
        if (dialog == null) {
            Log.i(TAG, "initView failed, mDialog is null");
            return;
        }
        titleText = (HwTextView) dialog.findViewById(GuideIds.titleId);
        messageText = (HwTextView) dialog.findViewById(GuideIds.messageId);
        animationView = dialog.findViewById(GuideIds.animationId);
        titleText.setText(TipType.titleString);
        boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
        // Tablets are detected from the ro.build.characteristics system property; foldables and
        // tablets share one message.
        boolean isTablet = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics"));
        Log.i(TAG, "initView in, local device isTablets : " + isTablet + ", isFoldable : " + isFoldable);
        if (isFoldable || isTablet) {
            // 如果支持， 设置折叠屏设备的提示的文本
            messageText.setText(TipType.messageFoldable);
        } else {
            // 设置普通直板机的提示文本
            messageText.setText(TipType.messageNormal);
        }
        // The animation is loaded by its asset file name.
        animationView.setAnimation(NEW_FILE_NAME);
        animationView.playAnimation();
    }

    private boolean isOverlayPermitted() {
        boolean isCheck = Settings.canDrawOverlays(this);
        Log.i(TAG, "isCheckOverlay  isCheck = " + isCheck);
        return isCheck;
    }

    private void onGuideDismissed(DialogInterface dialogInterface) {
        dismissAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        prefs = getSharedPreferences(GUIDE_SHOWN, Context.MODE_PRIVATE);
        boolean isShown = prefs.getBoolean(HAS_SHOWN, false);
        if (isShown) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(GuideLayouts.guideDialog);
        builder.setNegativeButton(TipType.gotIt, gotItListener);
        dialog = builder.create();
        // Outside touches do not cancel the guide, and the window type makes the dialog an
        // application overlay.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Created here even when it is not shown, so initView finds its views.
        dialog.create();
        // Without overlay permission nothing is shown, but the views are still filled in and the
        // activity stays until onStop finishes it.
        if (isOverlayPermitted()) {
            dialog.show();
        }
        // Registered after show; any later dismissal, including the automatic one after the button
        // is pressed, ends the activity.
        dialog.setOnDismissListener(dialog -> onGuideDismissed(dialog));
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissAndFinish();
    }

}
