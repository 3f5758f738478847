/*
 * Shows a cover screen while a window is dragged between devices. It starts with the app icon,
 * then switches to a loading animation or a failure layout when DragPcWinManager's listener
 * reports preparation or cancellation, and it resizes its own activity stack when the display
 * orientation flips. onCreate reads the icon and drag-type extras, builds the views, registers the
 * listener and, after 500 ms, moves a mouse track window to the manager's point. Listener
 * callbacks, the close button and onStop each record an exit reason before finishing, and
 * onDestroy uses that reason to decide which exit notification, if any, to send.
 */
package com.hihonor.moduleDragDrop.dragwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.pelvania.PelvaNiaUtils;

import zaltetia.SinkDragWindowManager;

import java.util.Optional;

import dragdrop.Logger;

import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.StringRes;
import res.ViewIds;

/**
 * 拖拽窗口时显示遮罩的Activity，展示应用图标、加载中与加载失败状态
 */
public class PcScreenCoverActivity extends AppCompatActivity {
    private final static String TAG = "PcScreenCoverActivity";
    private final static String DRAG_PC_WIN_TAG = "[DragPcWinTag] ";
    /**
     * Default for pelvaNiaFlag when the intent lacks the extra; delayMoveMouseTrackWindow sends
     * this case to movePcMouseTrackWindow.
     */
    private final static int DRAG_WIN_FROM_PC = 1;
    private final static int DRAG_PAD_TO_PHONE = 1;
    private final static int DRAG_WIN_PAD_TO_PHONE = 3;
    /**
     * Default shuttleType when the intent lacks the extra; it is passed on to the pad move calls.
     */
    private final static int SHUTTLE_TYPE_PHONE = 3;
    private final static int EXIT_REASON_UNKNOWN = -1;
    private final static int EXIT_REASON_SHUTDOWN = 0;
    private final static int EXIT_REASON_RESTART = 1;
    private final static int EXIT_REASON_USER_SHUTDOWN = 2;
    private HwImageView iconView;
    private HwImageView loadingView;
    private HwTextView loadingText;
    private AnimationDrawable loadingAnimation;
    private HwImageView failedIcon;
    private HwTextView failedText;
    private HwButton closeButton;
    /**
     * Stays UNKNOWN until a callback, the close button or onStop sets it; onDestroy sends a
     * notification only for RESTART or USER_SHUTDOWN.
     */
    private int exitReason = EXIT_REASON_UNKNOWN;
    /**
     * Set only by onPadStateChanged and forwarded with the RESTART notification; the USER_SHUTDOWN
     * notification sends 0 instead.
     */
    private int foldMode = 0;
    /**
     * The callbacks may arrive on a thread other than the UI thread, which is why the layout
     * switches go through runOnUiThread.
     */
    private DragPcWinManager.PcWinListener pelvaNiaListener = new DragPcWinManager.PcWinListener() {
        @Override
        public void onPelvaNiaPrepared() {
            showLoadingAnimationLayout();
        }

        @Override
        public void onPelvaNiaCancelled() {
            showLoadingFailedLayout();
        }

        @Override
        public void onShuttleTypeChanged(int reason) {
            // Any reported value is stored as is, so onDestroy notifies only if it equals RESTART
            // or USER_SHUTDOWN.
            exitReason = reason;
            Logger.i(TAG, DRAG_PC_WIN_TAG + "onSetExitReason: " + reason);
        }

        @Override
        public void onPadStateChanged(int state) {
            Logger.w(TAG, DRAG_PC_WIN_TAG + "onFoldModeChange: " + state);
            // RESTART makes onDestroy send the exit notification together with the new fold state.
            exitReason = EXIT_REASON_RESTART;
            foldMode = state;
            finishAndRemoveTask();
        }

        @Override
        public void onDeInit() {
            Logger.w(TAG, DRAG_PC_WIN_TAG + "onTryFinishPcScreenFreeFromWin.");
            // SHUTDOWN suppresses both exit notifications in onDestroy.
            exitReason = EXIT_REASON_SHUTDOWN;
            finishAndRemoveTask();
        }
    };
    private int pelvaNiaFlag = 0;
    private int shuttleType = 0;
    private int pelvaNiaType = 0;
    private Handler handler;

    /**
     * Kept in a field so onDestroy can drop the pending move if the activity finishes within the
     * 500 ms.
     */
    private void delayMoveMouseTrackWindow() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int x = DragPcWinManager.getInstance().getPointX();
                // The y coordinate is shifted down by half the caption height, e.g. point y 300
                // with a 40 px caption gives 320.
                int y = DragPcWinManager.getInstance().getPointY() + getCaptionHeight() / 2;
                Logger.i(TAG, DRAG_PC_WIN_TAG + "delayMoveMouseTrackWindow: "
                    + "pelvaNiaFlag: " + pelvaNiaFlag + ", shuttleType: " + shuttleType + ", coordinate: [" + x + ", " + y + "]");
                // flag 1 moves the PC track window, flag 3 goes to SinkDragWindowManager, which
                // also receives the caption height, and any other flag uses DragPcWinManager's pad
                // move.
                if (pelvaNiaFlag == DRAG_WIN_FROM_PC) {
                    DragPcWinManager.getInstance().movePcMouseTrackWindow(x, y);
                } else if (pelvaNiaFlag == DRAG_WIN_PAD_TO_PHONE) {
                    Logger.i(TAG, "delayMoveMouseTrackWindow when pad drag phone");
                    SinkDragWindowManager.getInstance().movePadMouseTrackWindow(x, y, shuttleType);
                    SinkDragWindowManager.getInstance().setCaptionHeight(getCaptionHeight());
                } else {
                    DragPcWinManager.getInstance().movePadMouseTrackWindow(x, y, shuttleType);
                }
            }
        }, 500);
    }

    /**
     * Reads the top system window inset of the decor view and falls back to 40 when the insets are
     * absent, for example before the view is attached, or when the inset is zero or negative.
     */
    private int getCaptionHeight() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        if (rootView != null
            && rootView.getRootWindowInsets() != null
            && rootView.getRootWindowInsets().getSystemWindowInsets() != null) {
            int rootViewHeight = rootView.getRootWindowInsets().getSystemWindowInsets().top;
            if (rootViewHeight > 0) {
                Logger.i(TAG, DRAG_PC_WIN_TAG + "getCaptionHeight: getSystemWindowInsets: " + rootViewHeight);
                return rootViewHeight;
            } else {
                Logger.w(TAG, DRAG_PC_WIN_TAG + "getCaptionHeight: height value error, use default value.");
                return 40;
            }
        } else {
            Logger.w(TAG, DRAG_PC_WIN_TAG + "getCaptionHeight: get height failed, use default value.");
            return 40;
        }
    }

    private void initWindowStyle() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(ColorRes.statusBarColor));
    }

    /**
     * Only the app icon is left visible; the loading and failure views start hidden until a
     * listener callback switches layouts.
     */
    private void initView(String iconStr) {
        Logger.i(TAG, DRAG_PC_WIN_TAG + "initView.");
        setContentView(LayoutRes.pcScreenCover);
        iconView = findViewById(ViewIds.icon);
        // A bitmap decoded from the string is used if present; otherwise the default icon drawable
        // is set as the background.
        Optional<Bitmap> bitmapOptional = PelvaNiaUtils.stringToBitmap(iconStr);
        if (bitmapOptional.isPresent()) {
            iconView.setImageBitmap(bitmapOptional.get());
        } else {
            iconView.setBackground(getResources().getDrawable(DrawableRes.defaultIcon));
            Logger.w(TAG, DRAG_PC_WIN_TAG + "initView: set default icon.");
        }
        loadingView = findViewById(ViewIds.loadingAnimation);
        // The loading view's background must be an AnimationDrawable or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingView.setVisibility(View.GONE);
        loadingText = findViewById(ViewIds.loadingText);
        // The leading space separates the text from the compound drawable placed to its left.
        String startText = " " + this.getString(StringRes.loadingTip);
        loadingText.setText(startText);
        Drawable shareIcon = getResources().getDrawable(DrawableRes.loadingTextIcon);
        int iconSize = PelvaNiaUtils.dpToPx(this, 16.0f);
        // setCompoundDrawables draws nothing without bounds, so the icon is given a 16 dp square
        // here.
        shareIcon.setBounds(0, 0, iconSize, iconSize);
        loadingText.setCompoundDrawables(shareIcon, null, null, null);
        failedIcon = findViewById(ViewIds.failedIcon);
        failedIcon.setVisibility(View.GONE);
        failedText = findViewById(ViewIds.failedText);
        failedText.setVisibility(View.GONE);
        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.w(TAG, DRAG_PC_WIN_TAG + "onCloseButtonClick.");
                // SHUTDOWN means closing through this button sends no exit notification in
                // onDestroy.
                exitReason = EXIT_REASON_SHUTDOWN;
                finishAndRemoveTask();
            }
        });
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Places the default free-form size near the top of the screen. Example: a 2560 px wide
     * display with an 800x1200 default rect gives left (2560-640)/2=960, right 1760, top 50,
     * bottom 1200+50+caption.
     */
    private void resizeDragWindowBack(WindowManager windowManager, Point point) {
        Optional<Rect> rectOptional = PelvaNiaUtils.getDefaultFreeFormWinRectInfo(windowManager);
        if (!rectOptional.isPresent()) {
            Logger.e(TAG, "getDefaultFreeFormWinRectInfo error!");
            return;
        }
        int screenWidth = point.x;
        int defaultWidth = rectOptional.get().right - rectOptional.get().left;
        int defaultHeight = rectOptional.get().bottom - rectOptional.get().top;
        Logger.i(TAG, "onConfigurationChangedWhenPelvaNiaBack screenWidth" + defaultWidth
                + ", screenHeight: " + defaultHeight);
        int left = (point.x - (int) (defaultWidth * 0.8f)) / 2;
        int right = left + defaultWidth;
        int height = defaultHeight + 50 + getCaptionHeight();
        Rect bounds = new Rect(left, 50, right, height);
        Logger.i(TAG, "onConfigurationChangedWhenPelvaNiaBack: rect( " + bounds.left
                + ", " + bounds.top + ", " + bounds.right + ", " + bounds.bottom + " )");
        ActivityManagerEx.resizeActivityStack(this, bounds, true);
    }

    private void showLoadingAnimationLayout() {
        // runOnUiThread lets the listener call this from any thread; the views it touches exist
        // only after initView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.w(TAG, DRAG_PC_WIN_TAG + "showLoadingAnimationLayout.");
                iconView.setVisibility(View.GONE);
                loadingAnimation.start();
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                failedText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        });
    }

    private void showLoadingFailedLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.w(TAG, DRAG_PC_WIN_TAG + "showLoadingFailedLayout.");
                iconView.setVisibility(View.GONE);
                // The animation is stopped as well as hidden, so it does not keep running behind
                // the failure layout.
                loadingAnimation.stop();
                loadingView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                failedIcon.setVisibility(View.VISIBLE);
                failedText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged, new Config: " + newConfig);
        // Orientation is derived from the real display size, not from newConfig, and the method
        // returns early unless it differs from the orientation stored in the manager.
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        int windowW = point.x;
        int windowH = point.y;
        int orientation = (windowW > windowH) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        int oldOrientation  = DragPcWinManager.getInstance().getOrientation();
        if (orientation == oldOrientation) {
            return;
        }
        // Stored before branching, so the pad-to-phone path also updates the saved orientation.
        DragPcWinManager.getInstance().setOrientation(orientation);
        Logger.i(TAG, DRAG_PC_WIN_TAG + "onConfigurationChanged: orientation = " + orientation);
        // pelvaNiaType is compared here, not pelvaNiaFlag. Both use the value 1.
        if (pelvaNiaType == DRAG_PAD_TO_PHONE) {
            Logger.i(TAG, "onConfigurationChanged when drag pad to phone");
            resizeDragWindowBack(windowManager, point);
            return;
        }
        // With a positive ratio the window is fitted to it. Example: 2560x1600 with ratio 0.5625
        // gives width 900 and height 1600, left (2560-720)/2=920, rect (920, 50, 1820,
        // 1650+caption).
        float screenRatio = DragPcWinManager.getInstance().getRatio();
        if (screenRatio > 0) {
            if (windowW / (float) windowH > screenRatio) {
                windowW = (int) (windowH * screenRatio);
            } else {
                windowH = (int) (windowW / screenRatio);
            }
        } else {
            // Without a ratio, a portrait display keeps its width and gets a height of width
            // divided by the aspect ratio, e.g. 1080x2340 gives 1080/2.1667=498; a landscape
            // display keeps its height.
            float defaultRatio = (float) Math.max(windowW, windowH) / Math.min(windowW, windowH);
            windowH = (windowW < windowH) ? (int) (windowW / defaultRatio) : windowH;
        }
        int width_rect = (point.x - (int) (windowW * 0.8f)) / 2;
        Rect rect = new Rect(width_rect, 50, width_rect + windowW, windowH + 50 + getCaptionHeight());
        Logger.i(TAG, DRAG_PC_WIN_TAG + "onConfigurationChanged: rect( " + rect.left
                + ", " + rect.top + ", " + rect.right + ", " + rect.bottom + " )");
        ActivityManagerEx.resizeActivityStack(this, rect, true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowStyle();
        String iconStr = "";
        Intent intent = getIntent();
        // Missing extras leave pelvaNiaFlag at DRAG_WIN_FROM_PC, shuttleType at SHUTTLE_TYPE_PHONE
        // and pelvaNiaType at 0.
        if (intent != null) {
            iconStr = intent.getStringExtra("iconStr");
            pelvaNiaFlag = intent.getIntExtra("pelvaNiaFlag", DRAG_WIN_FROM_PC);
            shuttleType = intent.getIntExtra("shuttleType", SHUTTLE_TYPE_PHONE);
            pelvaNiaType = intent.getIntExtra("pelvaNiaType", 0);
            Logger.i(TAG, DRAG_PC_WIN_TAG + "mPelvaNiaType: " + pelvaNiaType);
        } else {
            Logger.w(TAG, DRAG_PC_WIN_TAG + "onCreate: intent is null.");
        }
        Logger.i(TAG, DRAG_PC_WIN_TAG + "onCreate, pelvaNiaFlag = " + pelvaNiaFlag + ", shuttleType = " + shuttleType);
        // Views are built before the listener is registered, because the layout switches
        // dereference these view fields.
        initView(iconStr);
        DragPcWinManager.getInstance().registerListener(pelvaNiaListener);
        // new Handler() binds to the looper of the calling thread, which here is the main thread
        // in onCreate.
        delayMoveMouseTrackWindow();
    }

    @Override
    protected void onDestroy() {
        Logger.w(TAG, DRAG_PC_WIN_TAG + "onDestroy.");
        // Unregistering first stops late callbacks from touching this finishing activity.
        DragPcWinManager.getInstance().unregisterListener(pelvaNiaListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Only RESTART and USER_SHUTDOWN produce a notification; UNKNOWN and SHUTDOWN finish
        // silently.
        if (exitReason == EXIT_REASON_RESTART) {
            DragPcWinManager.getInstance().sendDragPcWinFreeFormWinExitNotify(exitReason, foldMode);
        }
        if (exitReason == EXIT_REASON_USER_SHUTDOWN) {
            Logger.w(TAG, DRAG_PC_WIN_TAG + "onDestroy: user shutdown.");
            DragPcWinManager.getInstance().sendDragPcWinFreeFormWinExitNotify(exitReason, 0);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, DRAG_PC_WIN_TAG + "onResume.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        int windowMode = ActivityManagerEx.getActivityWindowMode(this);
        // 离开窗口模式102时结束遮罩
        if (windowMode != 102) {
            // A reason already set by a callback or the close button is kept; otherwise leaving is
            // treated as a user shutdown, which triggers the notification in onDestroy.
            if (exitReason == EXIT_REASON_UNKNOWN) {
                exitReason = EXIT_REASON_USER_SHUTDOWN;
            }
            Logger.w(TAG, DRAG_PC_WIN_TAG + "onStop: WindowMode: " + windowMode + ", exitReason: " + exitReason);
            finishAndRemoveTask();
            return;
        }
        Logger.w(TAG, DRAG_PC_WIN_TAG + "onStop: WindowMode: " + windowMode);
    }
}
