/*
 * Shows a permission explanation dialog and has no layout of its own. onCreate builds an
 * AlertDialog from an inflated layout with three texts: two are formatted with the app name, and
 * the third carries a tappable blue link. Cancelling the dialog or pressing its positive button
 * finishes the activity. Tapping the link dismisses the dialog, opens the system app-details
 * settings for a fixed package, and finishes. The dialog is kept in a field so onDestroy can
 * dismiss it if it is still showing.
 */
package com.hihonor.dorviro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import applog.AppLogger;

public class PermissionDialogActivity extends Activity {

    private static final String TAG = "PermissionDialogActivity";

    /**
     * Built in showPermissionDialog and kept so that onDestroy and the link's onClick dismiss the
     * same instance.
     */
    private AlertDialog dialog;

    /**
     * Replaced each time applyRestoreLinkSpans runs; this object is the click target attached to
     * the link range.
     */
    private RestoreLinkSpan restoreLinkSpan;

    /**
     * Application context taken in onCreate and used for resources and for starting settings; the
     * dialog builder is given the activity instead.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        showPermissionDialog(context);
    }

    @Override
    protected void onDestroy() {
        AppLogger.info(TAG, "onDestroy");
        // Dismissing here stops the dialog window from outliving its activity, which Android
        // reports as a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * get prompt
     *
     * @return String prompt
     */
    private String getForbidPrompt() {
        String promptInfo = context.getResources().getString(R.string.permission_forbid_prompt);
        String temp = context.getResources().getString(R.string.awareness_app_name);
        Object[] parameter = {temp};
        // The app name fills the resource's format placeholder, and the display locale category
        // governs any locale-sensitive formatting.
        return String.format(Locale.getDefault(Locale.Category.DISPLAY), promptInfo, parameter);
    }

    /**
     * get information(path)
     *
     * @return String restorePathText
     */
    private String getRestorePathText() {
        String restorePathInfo = context.getResources().getString(R.string.permission_restore_path);
        String temp = context.getResources().getString(R.string.awareness_app_name);
        Object[] parameter = {temp};
        return String.format(Locale.getDefault(Locale.Category.DISPLAY), restorePathInfo, parameter);
    }

    /**
     * get information
     *
     * @return SpannableString prompt
     */
    private SpannableString buildRestorePrompt() {
        String restoreText = context.getResources().getString(R.string.permission_restore_link);
        Object[] parameter = {restoreText};
        String prompt = String.format(Locale.getDefault(Locale.Category.DISPLAY),
                context.getResources().getString(R.string.permission_restore_prompt), parameter);

        // indexOf finds the first occurrence of the link text in the formatted prompt, so the
        // prompt resource must contain it through its placeholder. For example, an 8-character
        // link text found at index 20 gives the range 20 to 28, end exclusive.
        int blueTextStart = prompt.indexOf(restoreText);
        int blueTextEnd = blueTextStart + restoreText.length();
        SpannableString spanText = new SpannableString(prompt);
        applyRestoreLinkSpans(spanText, blueTextStart, blueTextEnd);
        return spanText;
    }

    /**
     * Marks one range with three spans: blue colour, medium font family and the click handler.
     * Because SpannableString text never changes, the inclusive start flag on the click span does
     * not widen the range.
     */
    private void applyRestoreLinkSpans(SpannableString spanText, int blueTextStart, int blueTextEnd) {
        restoreLinkSpan = new RestoreLinkSpan();
        spanText.setSpan(new ForegroundColorSpan(
                context.getResources().getColor(R.color.magic_functional_blue, null)),
                blueTextStart,
                blueTextEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new TypefaceSpan(context.getResources().getString(R.string.magic_text_font_family_medium)),
                blueTextStart,
                blueTextEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(restoreLinkSpan, blueTextStart, blueTextEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void showPermissionDialog(Context context) {
        AppLogger.info(TAG, "startDialog");
        View contentView = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_permission_dialog, null);
        // The alert style is looked up by name at runtime. If it is absent, getIdentifier returns
        // 0, and the builder then uses the default alert dialog theme.
        int resourceId = context.getResources().getIdentifier(
                "androidhnext:style/Theme.Magic.Dialog.Alert", null, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, resourceId);
        dialogBuilder.setTitle(this.context.getResources().getString(R.string.alert_tips));
        HwTextView promptView = (HwTextView) contentView.findViewById(R.id.permission_prompt_title);
        promptView.setText(getForbidPrompt());
        HwTextView restorePathView = (HwTextView) contentView.findViewById(R.id.permission_restore_path);
        restorePathView.setText(getRestorePathText());

        TextView mRestorePromptView = (HwTextView) contentView.findViewById(R.id.permission_restore_prompt);
        // Without LinkMovementMethod the TextView does not route touches to a ClickableSpan, so
        // the link would not respond.
        mRestorePromptView.setMovementMethod(LinkMovementMethod.getInstance());
        mRestorePromptView.setText(buildRestorePrompt());

        dialogBuilder.setView(contentView);
        // Back press or an outside touch cancels the dialog, and finishing here ends the activity
        // together with its only UI.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialogBuilder.setPositiveButton(this.context.getResources().getString(R.string.exit_alert_known),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog = dialogBuilder.create();
        // The overlay window type lets the dialog appear above other apps; it needs the
        // draw-over-other-apps permission to be granted.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    private void startAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.hihonor.awareness"));
        // NEW_TASK is required because the activity is started through the application context
        // rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "start permission activity error");
        }
    }

    /**
     * Click target for the blue text. It dismisses the dialog first, then launches settings and
     * finishes.
     */
    public class RestoreLinkSpan extends ClickableSpan {
        protected RestoreLinkSpan() {
        }

        @Override
        public void onClick(View widget) {
            AppLogger.info(TAG, "show permission view");
            dialog.dismiss();
            startAppDetailsSettings();
            finish();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            if (textPaint == null) {
                AppLogger.error(TAG, "textPaint is null on updateDrawState");
                return;
            }
            textPaint.setUnderlineText(false);
        }
    }
}
