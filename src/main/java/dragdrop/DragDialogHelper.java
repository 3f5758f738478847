package dragdrop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import app.dragdrop.DragFileListener;

import com.hihonor.dorviro.R;

import tips.TipType;

/**
 * Wait and progress dialogs of a file transfer, shown over other apps, and the transfer and
 * conflict toasts. Cancelling a dialog ends the transfer through DragFileListener.onFinish. When the
 * transfer ends (the session side's dismissPreparingDialog for a wait dialog, showPreparingDialog for
 * a progress dialog), the dialog closes and DragFileListener.onStart hands the received files on to
 * be dropped.
 */
public abstract class DragDialogHelper {
    private static final String TAG = "DragDialogHelper";
    private static ProgressDialog waitDialog;
    private static ProgressDialog progressDialog;
    private static DragFileListener transferListener;

    public static boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    public static boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void showWaitDialog(Context context, DragFileListener listener) {
        Logger.info(TAG, "showWaitDialog");
        waitDialog = createDialog(context, ProgressDialog.STYLE_SPINNER, R.string.dragdrop_wait_message, listener);
        waitDialog.show();
    }

    public static void showProgressDialog(Context context, DragFileListener listener) {
        Logger.info(TAG, "showProgressDialog");
        dismiss(waitDialog);
        progressDialog = createDialog(context, ProgressDialog.STYLE_HORIZONTAL, R.string.dragdrop_progress_title, listener);
        progressDialog.setMax(100);
        progressDialog.show();
    }

    public static void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /** A transfer shown by the progress dialog ended: the received files are prepared for the drop. */
    public static void showPreparingDialog() {
        if (isProgressDialogShowing()) {
            dismiss(progressDialog);
            handOver();
        }
    }

    /** A transfer shown by the wait dialog ended. */
    public static void dismissPreparingDialog() {
        if (isWaitDialogShowing()) {
            dismiss(waitDialog);
            handOver();
        }
    }

    public static void showTransportFileFailedToast(Context context, boolean isOverload) {
        dismiss(waitDialog);
        dismiss(progressDialog);
        Toast.makeText(context, isOverload ? R.string.dragdrop_transfer_overload : R.string.dragdrop_transfer_failed,
                Toast.LENGTH_LONG).show();
    }

    public static void showTip(Context context, TipType tipType) {
        int tip = R.string.dragdrop_tip_phone_pc_collaboration;
        if (tipType == TipType.PC_PAD_ACCOMPANYING) {
            tip = R.string.dragdrop_tip_pc_pad_accompanying;
        } else if (tipType == TipType.PAD_OSD_CAST) {
            tip = R.string.dragdrop_tip_pad_osd_cast;
        }
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    private static void handOver() {
        if (transferListener != null) {
            transferListener.onStart();
        }
    }

    private static ProgressDialog createDialog(Context context, int style, int message, final DragFileListener listener) {
        transferListener = listener;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(style);
        dialog.setMessage(context.getString(message));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dragdrop_cancel),
                (d, which) -> listener.onFinish());
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
