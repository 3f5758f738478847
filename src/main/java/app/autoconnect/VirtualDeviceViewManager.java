/*
 * Shows a floating panel that slides in from the left or right screen edge as an overlay window,
 * either listing devices as tappable icons or showing a pulsing connecting indicator. The public
 * show methods build or reuse the inflated views, compute window parameters and post messages to a
 * main-looper handler, which then moves the window's x offset by stepSize per message until it
 * reaches a target offset. Two atomic flags record which panel is up; they gate the show methods
 * and are both cleared when the window is removed. Configuration changes arrive through the
 * exposed listener and either rebuild the panel for a new orientation or recolor it for a
 * night-mode switch. A background timer pulses the window's alpha once the slide settles and,
 * after a fixed number of pulses, requests the slide-out, after which the dismiss listener fires.
 */
package app.autoconnect;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.belmeno.LogUtils;

import app.pc.util.DisplaySize;
import app.pc.util.DeviceUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.moduleBusiness.view.CustomCornerShadowLinearLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import device.PropertyDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import connect.ConfigurationListener;

import colorids.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

/**
 * Every slide, fade and removal step runs on the main thread through handler; showConnectingView
 * and showDeviceListView instead inflate and configure views directly before posting SHOW_WINDOW.
 */
public class VirtualDeviceViewManager {
    private final static String LOG_TAG = "VirtualDeviceViewManager";

    private final Context context;

    /**
     * Set by showDeviceListView, cleared by showConnectingView when it turns the list into the
     * connecting panel, and cleared by removeView; being atomic lets updateItems and the show
     * methods read it from a caller's thread.
     */
    private final AtomicBoolean deviceListShowing = new AtomicBoolean(false);
    /**
     * Set by showConnectingView and cleared only by removeView; while either flag is true the show
     * methods ignore new show requests.
     */
    private final AtomicBoolean connectingShowing = new AtomicBoolean(false);

    /**
     * Recomputed on every setDeviceItems pass; once true it stops that pass from hiding slot 7,
     * which then holds the more button.
     */
    private boolean moreButtonShown;
    /**
     * Number of real device slots, 4 in landscape and 7 otherwise; when the list has more devices
     * than this, the slot at this index is hidden and slot 7 becomes the more button.
     */
    private int maxDeviceSize;

    /**
     * device_list_width plus one edgePadding; it is also the exact distance from startX to
     * deviceListX.
     */
    private final int deviceWidth;
    /**
     * Window width: deviceWidth plus two more paddings, so three edgePadding in total beyond
     * device_list_width.
     */
    private final int viewWidth;

    /**
     * Pixels moved per handler message, shared by the window slide and by moveDeviceView's
     * translation.
     */
    private final int stepSize;

    private final int edgePadding;

    /**
     * Window x offsets are measured from the anchored edge (gravity START or END), so startX =
     * -viewWidth puts the whole window off screen. For example, with edgePadding 10,
     * device_list_width 90 and connecting_view_width 40: deviceWidth 100, viewWidth 120, startX
     * -120, deviceListX -20 and connectingX -70.
     */
    private final int startX;
    private final int deviceListX;
    private final int connectingX;

    private WindowManager windowManager;

    /**
     * Last orientation and night-mode bits seen; onConfigurationChanged compares against them and
     * overwrites them before reacting, so a repeated identical configuration does nothing.
     */
    private int oldOrientation;
    private int uiMode;

    /**
     * Assigned by the show methods before SHOW_WINDOW adds it to the window manager; removeView
     * nulls it, which makes pending slide steps return early and posted alpha updates skip it.
     */
    private View floatingView;
    private CustomCornerShadowLinearLayout edgeView;
    /**
     * Inflated once and reused for every show; edgeView and its child views are looked up from it
     * and cached the same way.
     */
    private View boardFloatingView;

    private List<PropertyDevice> deviceList;

    /**
     * Eight icon slots and their name labels, index-aligned with each other and with the device
     * list order; filled once by initDeviceItemViews.
     */
    private List<HwImageView> deviceViews;
    private List<HwTextView> deviceNameViews;

    private LinearLayout loadingLayout;
    private HwImageView loadingImage;
    private View queryDirectionView;

    /**
     * Loaded once in the constructor and reattached to loadingImage whenever the loading layout is
     * shown.
     */
    private final Animation fadeAnimation;
    private Timer refreshAlphaTimer;
    /**
     * Window opacity in percent, pulsing between 50 and 100; divided by 100 before it reaches
     * setAlpha.
     */
    private float alpha;

    /**
     * Signed change per timer tick, flipped at each end of the 50 to 100 range.
     */
    private int speedAlpha;

    /**
     * Counts how many times the pulse has reversed; above 10 the timer asks for the slide-out.
     */
    private int alphaNum = 0;

    /**
     * Edge the panel is anchored to, 3 for the left edge and 4 for the right as the branches below
     * use it; kept so rebuilds after an orientation change reuse the same edge.
     */
    private int position;

    /**
     * Shared by showView and both slide methods, which change x in place and push it with
     * updateViewLayout; replaced on each show by createLayoutParams.
     */
    private WindowManager.LayoutParams layoutParams;

    private DismissListener dismissListener;
    private DeviceClickListener deviceClickListener;

    private final Handler handler;

    /**
     * For SHOW_WINDOW, UPDATE_VIEW_INCREASE, UPDATE_VIEW_DECREASE and START_MOVE_DEVICE_VIEW, arg1
     * carries the target x or translation the step is heading toward.
     */
    private static final int SHOW_WINDOW = 1;
    private static final int UPDATE_VIEW_INCREASE = 3;
    private static final int UPDATE_VIEW_DECREASE = 4;
    private static final int CANCEL_VIEW = 5;
    private static final int CANCEL_VIEW_QUICKLY = 6;
    private static final int START_AUTO_REFRESH_TIME = 7;
    private static final int START_MOVE_DEVICE_VIEW = 8;
    private static final int UPDATE_DEVICE_LIST_VIEW = 9;
    private static final int UPDATE_CONNECTING_VIEW = 10;
    private static final int UPDATE_UI_MODE = 11;

    /**
     * Kept in a field so getConfigurationListener returns the same instance every time.
     */
    private final ConfigurationListener configurationListener = newConfig -> onConfigurationChanged(newConfig);

    /**
     * isMoreButton is true only for the more slot, whose click passes a freshly constructed
     * PropertyDevice rather than a listed device.
     */
    public interface DeviceClickListener {
        void onDeviceClick(PropertyDevice device, boolean isMoreButton);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Runs on the main looper so every view and window change happens on the UI thread; pending
     * messages hold only a weak reference to the manager, so they don't keep it alive.
     */
    private static class ViewHandler extends Handler {
        private final WeakReference<VirtualDeviceViewManager> viewRef;

        public ViewHandler(VirtualDeviceViewManager manager) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VirtualDeviceViewManager manager = viewRef.get();
            // Once the manager has been collected, any message still queued is dropped with a
            // warning.
            if (manager == null) {
                LogUtils.warn(LOG_TAG, "handleMessage virtualDeviceViewManager is null");
                return;
            }
            switch (msg.what) {
                case SHOW_WINDOW:
                    manager.showView(msg.arg1);
                    break;
                case UPDATE_VIEW_INCREASE:
                    manager.updateViewWidthIncrease(msg.arg1);
                    break;
                case UPDATE_VIEW_DECREASE:
                    manager.updateViewWidthDecrease(msg.arg1);
                    break;
                case CANCEL_VIEW:
                    manager.cancelView();
                    break;
                case CANCEL_VIEW_QUICKLY:
                    manager.cancelViewQuickly();
                    break;
                case START_AUTO_REFRESH_TIME:
                    manager.startAutoRefreshAlphaTimer();
                    break;
                case START_MOVE_DEVICE_VIEW:
                    manager.moveDeviceView(msg.arg1);
                    break;
                case UPDATE_DEVICE_LIST_VIEW:
                    manager.updateDeviceListView();
                    break;
                case UPDATE_CONNECTING_VIEW:
                    manager.updateConnectingView();
                    break;
                case UPDATE_UI_MODE:
                    manager.updateViewForUiModeChanged();
                    break;
                default:
                    LogUtils.warn(LOG_TAG, "handleMessage unknown message:" + msg.what);
            }
        }
    }

    /**
     * Derives all slide geometry once from dimension resources; only maxDeviceSize, orientation
     * and night mode change later.
     */
    public VirtualDeviceViewManager(Context context) {
        this.context = context;
        this.handler = new ViewHandler(this);

        edgePadding = (int) context.getResources().getDimension(DimenRes.edge_padding);
        deviceWidth = (int) context.getResources().getDimension(DimenRes.device_list_width) + edgePadding;
        final int connectingViewWidth =
                (int) context.getResources().getDimension(DimenRes.connecting_view_width) + edgePadding;
        viewWidth = deviceWidth + edgePadding * 2;

        startX = -viewWidth;
        deviceListX = startX + deviceWidth;
        connectingX = startX + connectingViewWidth;

        // windowManager is assigned only when the application context returns a WindowManager for
        // WINDOW_SERVICE.
        Object systemService = context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }

        LogUtils.info(LOG_TAG, "mViewStartX:" + startX + " mDeviceListViewX:" + deviceListX
                + " mConnectingViewX:" + connectingX);

        // 每次滑动的步长为设备列表宽度的 1/10
        stepSize = deviceWidth / 10;

        // Same rule as onOrientationChanged: 4 device slots in landscape, 7 otherwise.
        Configuration configuration = context.getResources().getConfiguration();
        oldOrientation = configuration.orientation;
        if (oldOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            maxDeviceSize = 4;
        } else {
            maxDeviceSize = 7;
        }
        // Masking keeps only the night bits, so uiMode changes in other bits do not count as a
        // night-mode switch.
        uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        fadeAnimation = AnimationUtils.loadAnimation(context, DrawableRes.loading_anim);
    }

    /**
     * Removes the window at once, without the slide-out, and stops the fade timer.
     */
    private void cancelViewQuickly() {
        LogUtils.info(LOG_TAG, "cancelViewQuickly");
        // The timer is stopped before removal so no later tick can post alpha changes or request
        // another slide-out.
        cancelRefreshTimer();
        removeView();
    }

    /**
     * Must run before createLayoutParams, which pads and sizes edgeView, and before
     * setDeviceItems, which needs the slots that initDeviceItemViews fills here on first use.
     */
    private View createBoardFloatingView(int position) {
        LogUtils.info(LOG_TAG, "createBoardFloatingView");
        if (boardFloatingView == null) {
            boardFloatingView = View.inflate(context, LayoutRes.board_floating_view, null);
        }

        if (edgeView == null) {
            edgeView = boardFloatingView.findViewById(IdRes.edge_view);
        } else {
            LogUtils.info(LOG_TAG, "createBoardFloatingView mEdgeView is not null");
        }

        float cornerRadius = context.getResources().getDimension(DimenRes.edge_corner_radius);
        // Width is set to deviceWidth, while the window itself is viewWidth, leaving room for the
        // edge padding.
        edgeView.setWidth(deviceWidth);

        this.position = position;
        // Rounds only the corners that face into the screen: the right corners for a left-edge
        // panel and the left corners for a right-edge one; any other position keeps whatever
        // corners were set before.
        if (position == 3) { // Left edge
            edgeView.setRightTopCorner(cornerRadius);
            edgeView.setRightBottomCorner(cornerRadius);
        } else if (position == 4) { // Right edge
            edgeView.setLeftTopCorner(cornerRadius);
            edgeView.setLeftBottomCorner(cornerRadius);
        } else {
            LogUtils.info(LOG_TAG, "createBoardFloatingView unknown position:" + position);
        }

        // Background color is chosen from the night bits captured at construction or at the last
        // configuration change.
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            LogUtils.info(LOG_TAG, "createBoardFloatingView set dark color for mEdgeView");
            edgeView.setBackgroundColor(
                    context.getResources().getColor(ColorIds.edge_background_dark, null));
        } else {
            LogUtils.info(LOG_TAG, "createBoardFloatingView set normal color for mEdgeView");
            edgeView.setBackgroundColor(
                    context.getResources().getColor(ColorIds.edge_background, null));
        }

        if (queryDirectionView == null) {
            queryDirectionView = edgeView.findViewById(IdRes.query_direction_view);
        }

        if (loadingLayout == null) {
            loadingLayout = edgeView.findViewById(IdRes.loading_layout);
        }

        // Pushes the loading spinner to the inner side of the panel, away from the screen edge.
        if (position == 3) { // Left edge
            loadingLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else if (position == 4) { // Right edge
            loadingLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        if (loadingImage == null) {
            loadingImage = edgeView.findViewById(IdRes.loading_image);
        }

        // Resets the translation that moveDeviceView may have applied in an earlier connecting
        // transition, so a new show starts with this view in place and visible.
        queryDirectionView.setTranslationX(0);
        queryDirectionView.setVisibility(View.VISIBLE);

        if (deviceViews == null) {
            initDeviceItemViews(edgeView);
        }

        return boardFloatingView;
    }

    /**
     * Only updates the slot count when nothing is showing; otherwise it queues an instant removal
     * followed by a rebuild. The order matters: removeView clears both flags, so the rebuild
     * message passes the show method's guards and recreates the panel for the new orientation (and
     * the dismiss listener fires in between).
     */
    private void onOrientationChanged(boolean isLand) {
        if (isLand) {
            maxDeviceSize = 4;
        } else {
            maxDeviceSize = 7;
        }

        if (deviceListShowing.get()) {
            handler.sendEmptyMessage(CANCEL_VIEW_QUICKLY);
            handler.sendEmptyMessage(UPDATE_DEVICE_LIST_VIEW);
        }

        if (connectingShowing.get()) {
            handler.sendEmptyMessage(CANCEL_VIEW_QUICKLY);
            handler.sendEmptyMessage(UPDATE_CONNECTING_VIEW);
        }
    }

    /**
     * The recolor is deferred to the handler so it runs on the main thread.
     */
    private void onUiModeChanged() {
        handler.sendEmptyMessage(UPDATE_UI_MODE);
    }

    /**
     * Builds the eight slots in index order; slot 7 doubles as the more button in setDeviceItems.
     */
    private void initDeviceItemViews(View view) {
        LogUtils.info(LOG_TAG, "initDeviceItemView");
        deviceViews = new ArrayList<>();
        deviceNameViews = new ArrayList<>();

        HwImageView hiView0 = view.findViewById(IdRes.device_icon_0);
        HwTextView hiName0 = view.findViewById(IdRes.device_name_0);
        deviceViews.add(hiView0);
        deviceNameViews.add(hiName0);

        HwImageView hiView1 = view.findViewById(IdRes.device_icon_1);
        HwTextView hiName1 = view.findViewById(IdRes.device_name_1);
        deviceViews.add(hiView1);
        deviceNameViews.add(hiName1);

        HwImageView hiView2 = view.findViewById(IdRes.device_icon_2);
        HwTextView hiName2 = view.findViewById(IdRes.device_name_2);
        deviceViews.add(hiView2);
        deviceNameViews.add(hiName2);

        HwImageView hiView3 = view.findViewById(IdRes.device_icon_3);
        HwTextView hiName3 = view.findViewById(IdRes.device_name_3);
        deviceViews.add(hiView3);
        deviceNameViews.add(hiName3);

        HwImageView hiView4 = view.findViewById(IdRes.device_icon_4);
        HwTextView hiName4 = view.findViewById(IdRes.device_name_4);
        deviceViews.add(hiView4);
        deviceNameViews.add(hiName4);

        HwImageView hiView5 = view.findViewById(IdRes.device_icon_5);
        HwTextView hiName5 = view.findViewById(IdRes.device_name_5);
        deviceViews.add(hiView5);
        deviceNameViews.add(hiName5);

        HwImageView hiView6 = view.findViewById(IdRes.device_icon_6);
        HwTextView hiName6 = view.findViewById(IdRes.device_name_6);
        deviceViews.add(hiView6);
        deviceNameViews.add(hiName6);

        HwImageView hiView7 = view.findViewById(IdRes.device_icon_7);
        HwTextView hiName7 = view.findViewById(IdRes.device_name_7);
        deviceViews.add(hiView7);
        deviceNameViews.add(hiName7);
    }

    /**
     * Needs edgeView from createBoardFloatingView, because it also pads edgeView toward the
     * anchored side and sets its height.
     */
    private WindowManager.LayoutParams createLayoutParams(int position) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        final boolean pandoraFoldPhone = DeviceUtils.isPandoraFoldPhone(context);
        final boolean foldState = HwFoldScreenManagerEx.isFoldable();
        LogUtils.info(LOG_TAG, " isPandoraFoldPhone:" + pandoraFoldPhone
                + " foldable:" + foldState);
        // The one foldable case that takes the first branch gets the same flags minus
        // FLAG_LAYOUT_IN_SCREEN.
        if (pandoraFoldPhone && !foldState) {
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        lp.format = PixelFormat.RGBA_8888;

        // Stays 0 when no display size is available, giving the window and edgeView zero height.
        int height = 0;
        Optional<DisplaySize> displaySizeOptional = DeviceUtils.getDisplaySize(context);
        if (displaySizeOptional.isPresent()) {
            DisplaySize displaySize = displaySizeOptional.get();
            LogUtils.info(LOG_TAG, "init displayHeight: " + displaySize.getDisplayHeight()
                    + " displayWidth: " + displaySize.getDisplayWidth());
            height = displaySize.getDisplayHeight();
        }

        // Any position other than 3 is treated as the right edge here, unlike
        // createBoardFloatingView, which only logs unknown values.
        if (position == 3) {
            LogUtils.info(LOG_TAG, "LEFT_EDGE");
            lp.gravity = Gravity.START;
            edgeView.setPadding(edgePadding, 0, 0, 0);
        } else {
            LogUtils.info(LOG_TAG, "RIGHT_EDGE");
            lp.gravity = Gravity.END;
            edgeView.setPadding(0, 0, edgePadding, 0);
        }

        // The window starts fully off screen; showView then slides it in.
        lp.x = startX;
        int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
        LogUtils.info(LOG_TAG, " statusBarHeight:" + statusBarHeight);
        // Shifts the window up by half the status bar height with integer division, e.g. 81 px
        // gives y = -40.
        lp.y = -statusBarHeight / 2;
        lp.width = viewWidth;
        lp.height = height;

        edgeView.setHeight(height);

        return lp;
    }

    /**
     * Orientation and night mode are checked independently, so one configuration change can
     * trigger both a rebuild and a recolor.
     */
    private void onConfigurationChanged(Configuration newConfig) {
        int newOrientation = newConfig.orientation;
        LogUtils.info(LOG_TAG, "config changed,newOrientation:" + newOrientation
                + " oldOrientation:" + oldOrientation);
        if (newOrientation != oldOrientation) {
            oldOrientation = newOrientation;
            LogUtils.info(LOG_TAG, "orientation changed,isLand:"
                    + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
            onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        LogUtils.info(LOG_TAG, "config deal uiMode changed,newUiMode:" + newUiMode
                + " oldMode:" + uiMode);
        if (newUiMode != uiMode) {
            LogUtils.info(LOG_TAG, "uiMode changed,isDarkMode:"
                    + (newUiMode == Configuration.UI_MODE_NIGHT_YES));
            uiMode = newUiMode;
            onUiModeChanged();
        } else {
            LogUtils.info(LOG_TAG, "uiMode not changed,isDarkMode:"
                    + (newUiMode == Configuration.UI_MODE_NIGHT_YES));
        }
    }

    /**
     * Slides queryDirectionView sideways toward arriveX by stepSize per message, clamping the
     * final step, and starts the alpha pulse once it arrives. For a left panel it moves toward a
     * negative target and for a right panel toward a positive one.
     */
    private void moveDeviceView(int arriveX) {
        int currentTranslationX;
        if (position == 3) {
            // 加减 0.5 后取整，四舍五入当前位移
            currentTranslationX = (int) (queryDirectionView.getTranslationX() - 0.5f);
            if (currentTranslationX > arriveX) {
                int nextTranslationX = currentTranslationX - stepSize;
                if (nextTranslationX < arriveX) {
                    nextTranslationX = arriveX;
                }
                queryDirectionView.setTranslationX(nextTranslationX);

                // Unlike the window slide, each step is queued with no delay, so it runs as soon
                // as the handler reaches it.
                Message message = handler.obtainMessage(START_MOVE_DEVICE_VIEW);
                message.arg1 = arriveX;
                handler.sendMessage(message);
            } else {
                LogUtils.info(LOG_TAG, "moveDeviceView autoRefreshAlphaProcess");
                startAutoRefreshAlphaTimer();
            }
        } else {
            currentTranslationX = (int) (queryDirectionView.getTranslationX() + 0.5f);
            if (currentTranslationX < arriveX) {
                int nextTranslationX = currentTranslationX + stepSize;
                if (nextTranslationX > arriveX) {
                    nextTranslationX = arriveX;
                }
                queryDirectionView.setTranslationX(nextTranslationX);

                Message message = handler.obtainMessage(START_MOVE_DEVICE_VIEW);
                message.arg1 = arriveX;
                handler.sendMessage(message);
            } else {
                LogUtils.info(LOG_TAG, "moveDeviceView autoRefreshAlphaProcess");
                startAutoRefreshAlphaTimer();
            }
        }
    }

    /**
     * Does nothing once floatingView is null, so repeated removals fire the dismiss listener only
     * once per shown window.
     */
    private void removeView() {
        if (floatingView != null) {
            LogUtils.info(LOG_TAG, "removeView");
            windowManager.removeView(floatingView);
            deviceListShowing.set(false);
            connectingShowing.set(false);
            floatingView = null;

            if (loadingImage != null) {
                loadingImage.clearAnimation();
            }
            // Read into a local once, so the call uses the same listener value that was
            // null-checked.
            DismissListener listener = dismissListener;
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Chooses the label color and type icon from the current night bits; fold phones with shape
     * feature 2 get the expanded icon.
     */
    private void setDeviceItemIcon(HwImageView imageView, HwTextView hiName,
            DeviceProductType deviceProductType, int shapeFeature) {
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            hiName.setTextColor(context.getResources().getColor(ColorIds.device_name_dark, null));
            if (deviceProductType == DeviceProductType.PC) {
                imageView.setImageResource(DrawableRes.ic_pc_dark);
            } else if (deviceProductType == DeviceProductType.Pad) {
                imageView.setImageResource(DrawableRes.ic_pad_dark);
            } else if (deviceProductType == DeviceProductType.Phone) {
                imageView.setImageResource(DrawableRes.ic_phone_dark);
            } else if (deviceProductType == DeviceProductType.FoldPhone) {
                if (shapeFeature == 2) {
                    imageView.setImageResource(DrawableRes.ic_fold_phone_expanded_dark);
                } else {
                    imageView.setImageResource(DrawableRes.ic_fold_phone_dark);
                }
            } else {
                LogUtils.warn(LOG_TAG, "setDeviceItems unknown deviceProductType:"
                        + deviceProductType);
            }
        } else {
            hiName.setTextColor(context.getResources().getColor(ColorIds.device_name, null));
            if (deviceProductType == DeviceProductType.PC) {
                imageView.setImageResource(DrawableRes.ic_pc);
            } else if (deviceProductType == DeviceProductType.Pad) {
                imageView.setImageResource(DrawableRes.ic_pad);
            } else if (deviceProductType == DeviceProductType.Phone) {
                imageView.setImageResource(DrawableRes.ic_phone);
            } else if (deviceProductType == DeviceProductType.FoldPhone) {
                if (shapeFeature == 2) {
                    imageView.setImageResource(DrawableRes.ic_fold_phone_expanded);
                } else {
                    imageView.setImageResource(DrawableRes.ic_fold_phone);
                }
            } else {
                LogUtils.warn(LOG_TAG, "setDeviceItems unknown deviceProductType:"
                        + deviceProductType);
            }
        }
    }

    /**
     * Fills the eight slots from the list. Example, landscape (max 4) with 6 devices: slots 0 to 3
     * show devices, slot 4 is hidden and slot 7 shows the more button, slots 5 and 6 fall through
     * and are hidden, and slot 7 is left as is. Portrait (max 7) with 9 devices: slots 0 to 6 show
     * devices and slot 7 is hidden and then immediately shown as more. With exactly max devices or
     * fewer, no more button appears, and an empty list hides every slot.
     */
    private void setDeviceItems(List<PropertyDevice> deviceList, DeviceClickListener listener) {
        if (deviceViews == null || deviceNameViews == null) {
            LogUtils.error(LOG_TAG, "setDeviceItems mDeviceViews or mDeviceNames is null");
            return;
        }

        final int deviceSize = deviceList.size();
        LogUtils.info(LOG_TAG, "setDeviceItems deviceSize:" + deviceSize
                + " mMaxDeviceSize:" + maxDeviceSize);
        moreButtonShown = false;

        // UI 显示控件为 8 个
        for (int i = 0; i < 8; i++) {
            // A regular device slot; its click listener is replaced with one bound to this device
            // on every pass.
            if (i < deviceSize && i < maxDeviceSize) { // 正常显示设备
                PropertyDevice propertyDevice = deviceList.get(i);
                HwImageView imageView = deviceViews.get(i);
                HwTextView hiName = deviceNameViews.get(i);
                hiName.setText(propertyDevice.getDeviceName());

                imageView.setVisibility(View.VISIBLE);
                hiName.setVisibility(View.VISIBLE);

                final DeviceProductType deviceProductType = propertyDevice.getDeviceType();
                final int shapeFeature = propertyDevice.getDeviceShapeFeature();
                setDeviceItemIcon(imageView, hiName, deviceProductType, shapeFeature);

                LogUtils.info(LOG_TAG, "setDeviceItems order i:" + i
                        + " device :" + propertyDevice.toString());
                setItemClickListener(imageView, propertyDevice, listener, false);

                moreButtonShown = false;
            } else if (i < deviceSize && i == maxDeviceSize) { // 显示更多菜单按钮
                LogUtils.info(LOG_TAG, "setDeviceItems set more button start i:" + i);

                HwImageView imageView = deviceViews.get(i);
                HwTextView hiName = deviceNameViews.get(i);

                imageView.setVisibility(View.GONE);
                hiName.setVisibility(View.GONE);

                moreButtonShown = true;
                HwImageView moreDeviceImage = deviceViews.get(7);
                moreDeviceImage.setVisibility(View.VISIBLE);

                HwTextView moreDeviceText = deviceNameViews.get(7);
                moreDeviceText.setVisibility(View.VISIBLE);

                if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                    moreDeviceText.setTextColor(
                            context.getResources().getColor(ColorIds.device_name_dark, null));
                    moreDeviceImage.setImageResource(DrawableRes.ic_more_dark);
                } else {
                    moreDeviceText.setTextColor(
                            context.getResources().getColor(ColorIds.device_name, null));
                    moreDeviceImage.setImageResource(DrawableRes.ic_more);
                }

                // The more button carries an empty PropertyDevice, so listeners must rely on
                // isMoreButton rather than the device fields.
                PropertyDevice device = new PropertyDevice();
                setItemClickListener(moreDeviceImage, device, listener, true);
            } else if (moreButtonShown && i == 7) {
                LogUtils.info(LOG_TAG, "setDeviceItems more item visible, not set more item gone i:" + i);
            } else { // 隐藏多余展示按钮
                LogUtils.info(LOG_TAG, "setDeviceItems set button gone i:" + i);

                HwImageView imageView = deviceViews.get(i);
                HwTextView hiName = deviceNameViews.get(i);
                imageView.setVisibility(View.GONE);
                hiName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener on the view, so the slot always reports the device from the
     * latest setDeviceItems pass.
     */
    private void setItemClickListener(View imageView, PropertyDevice device,
            DeviceClickListener listener, boolean isMoreButton) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(LOG_TAG, "onClick device :" + device.toString());
                listener.onDeviceClick(device, isMoreButton);
            }
        });
    }

    /**
     * The argument is the target x to slide to. The window is added at layoutParams.x, which
     * createLayoutParams set to the off-screen startX, and then slides in from there.
     */
    private void showView(int viewWidth) {
        LogUtils.info(LOG_TAG, "showView targetX:" + viewWidth);

        if (floatingView == null) {
            LogUtils.error(LOG_TAG, "showView,mFloatingView is null");
            return;
        }

        // Restores full opacity, since an earlier fade may have left the view partly transparent.
        floatingView.setAlpha(1.0f);
        floatingView.setVisibility(View.VISIBLE);
        windowManager.addView(floatingView, layoutParams);

        LogUtils.info(LOG_TAG, "showView view height:" + floatingView.getHeight()
                + " width" + floatingView.getWidth()
                + " mLayoutParams.x:" + layoutParams.x);

        updateViewWidthIncrease(viewWidth);
    }

    /**
     * Rebuilds the connecting panel at the saved edge after an orientation change.
     */
    private void updateConnectingView() {
        LogUtils.info(LOG_TAG, "updateConnectingView");
        showConnectingView(position);
    }

    /**
     * Rebuilds the list with the saved edge, list and click listener after an orientation change.
     */
    private void updateDeviceListView() {
        LogUtils.info(LOG_TAG, "updateDeviceListView");
        showDeviceListView(position, deviceList, deviceClickListener);
    }

    /**
     * Repaints only the panel that is up: the list gets a new background and a full setDeviceItems
     * pass so icons and labels pick the new night bits, while the connecting panel only needs its
     * background.
     */
    private void updateViewForUiModeChanged() {
        if (deviceListShowing.get()) {
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                LogUtils.info(LOG_TAG, "updateViewForUiModeChanged set dark color");
                edgeView.setBackgroundColor(
                        context.getResources().getColor(ColorIds.edge_background_dark, null));
            } else {
                LogUtils.info(LOG_TAG, "updateViewForUiModeChanged set normal color");
                edgeView.setBackgroundColor(
                        context.getResources().getColor(ColorIds.edge_background, null));
            }
            LogUtils.info(LOG_TAG, "updateViewForUiModeChanged setDeviceItems");
            setDeviceItems(deviceList, deviceClickListener);
        }

        if (connectingShowing.get()) {
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                LogUtils.info(LOG_TAG, "updateViewForUiModeChanged set dark color");
                edgeView.setBackgroundColor(
                        context.getResources().getColor(ColorIds.edge_background_dark, null));
            } else {
                LogUtils.info(LOG_TAG, "updateViewForUiModeChanged set normal color");
                edgeView.setBackgroundColor(
                        context.getResources().getColor(ColorIds.edge_background, null));
            }
        }
    }

    /**
     * Moves the window toward arriveX by stepSize every 1 ms message, clamping the last step; with
     * the example geometry, retracting from -20 to -120 takes 10 steps.
     */
    private void updateViewWidthDecrease(int arriveX) {
        int currentX = layoutParams.x;
        if (currentX > arriveX) {
            if (floatingView == null) {
                LogUtils.warn(LOG_TAG, "updateViewWidthDecrease mFloatingView is null");
                return;
            }
            layoutParams.x = currentX - stepSize;
            if (layoutParams.x < arriveX) {
                layoutParams.x = arriveX;
            }
            windowManager.updateViewLayout(floatingView, layoutParams);
            floatingView.setVisibility(View.VISIBLE);

            Message message = handler.obtainMessage(UPDATE_VIEW_DECREASE);
            message.arg1 = arriveX;
            handler.sendMessageDelayed(message, 1);
        } else {
            // On arrival the target decides the next step: at startX the window is removed, at
            // connectingX the direction view starts moving off the panel; any other target is only
            // logged.
            if (arriveX == startX) {
                LogUtils.info(LOG_TAG, "updateViewWidthDecrease start remove view");
                cancelRefreshTimer();
                removeView();
            } else if (arriveX == connectingX) {
                LogUtils.info(LOG_TAG, "updateViewWidthDecrease start moveDeviceView");
                if (position == 3) {
                    // Moves by the view's full width: left for a left-edge panel, right for a
                    // right-edge one.
                    moveDeviceView(-queryDirectionView.getWidth());
                } else {
                    moveDeviceView(queryDirectionView.getWidth());
                }
            } else {
                LogUtils.error(LOG_TAG, "updateViewWidthDecrease unknown width:" + arriveX);
            }
        }
    }

    /**
     * Mirror of updateViewWidthDecrease; arrival at deviceListX just leaves the list in place,
     * while arrival at connectingX starts the alpha pulse.
     */
    private void updateViewWidthIncrease(int arriveX) {
        int currentX = layoutParams.x;
        if (currentX < arriveX) {
            if (floatingView == null) {
                LogUtils.error(LOG_TAG, "updateViewWidthIncrease mFloatingView is null");
                return;
            }
            layoutParams.x = currentX + stepSize;
            if (layoutParams.x > arriveX) {
                layoutParams.x = arriveX;
            }
            windowManager.updateViewLayout(floatingView, layoutParams);
            floatingView.setVisibility(View.VISIBLE);

            Message message = handler.obtainMessage(UPDATE_VIEW_INCREASE);
            message.arg1 = arriveX;
            handler.sendMessageDelayed(message, 1);
        } else {
            if (arriveX == connectingX) {
                LogUtils.info(LOG_TAG, "updateViewWidthIncrease start autoRefreshAlphaProcess");
                startAutoRefreshAlphaTimer();
            }
        }
    }

    /**
     * Restarts the pulse: any earlier timer is cancelled, the spinner animation is started and
     * alpha is reset to 100 percent. Ticks every 30 ms on the timer's own thread.
     */
    private void startAutoRefreshAlphaTimer() {
        if (refreshAlphaTimer != null) {
            LogUtils.info(LOG_TAG, "autoRefreshAlphaProcess mRefreshAlphaTimer not null, cancel it");
            refreshAlphaTimer.cancel();
        }

        if (loadingImage != null && fadeAnimation != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setAnimation(fadeAnimation);
            loadingImage.startAnimation(fadeAnimation);
        }

        refreshAlphaTimer = new Timer();
        alpha = 100f;
        alphaNum = 0;
        speedAlpha = 2;

        LogUtils.info(LOG_TAG, "autoRefreshAlphaProcess mSpeedAlpha:" + speedAlpha);
        refreshAlphaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Exact float comparison works because alpha only ever takes even whole numbers
                // (100 minus multiples of 2), which floats hold exactly; a step that does not
                // divide 50 would skip both ends.
                if (alpha == 100.0f || alpha == 50.0f) {
                    LogUtils.info(LOG_TAG, "autoRefreshAlphaProcess mSpeedAlpha == MAX or MIN:" + speedAlpha);
                    speedAlpha = -speedAlpha;
                    alphaNum++;
                }
                alpha += speedAlpha;
                // View changes must happen on the UI thread, so each new alpha is posted to the
                // main-looper handler instead of being set from the timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatingView != null) {
                            floatingView.setAlpha(alpha / 100f);
                        }
                    }
                });
                // The 11th reversal happens back at 100 after ten 25-tick half-pulses, about 7.5 s
                // after start; each tick from then on posts another cancel request until the
                // CANCEL_VIEW message stops the timer.
                if (alphaNum > 10) {
                    LogUtils.info(LOG_TAG, "autoRefreshAlphaProcess mRefreshAlphaTimer mAlphaNum:" + alpha);
                    cancelVirtualDevicesView();
                }
            }
        }, 0, 30);
    }

    /**
     * The cancelled timer stays referenced; startAutoRefreshAlphaTimer replaces it with a new one.
     */
    private void cancelRefreshTimer() {
        if (refreshAlphaTimer != null) {
            refreshAlphaTimer.cancel();
        }
    }

    /**
     * Hides the spinner and stops the pulse before sliding back to startX, where
     * updateViewWidthDecrease removes the window and notifies the dismiss listener.
     */
    private void cancelView() {
        LogUtils.info(LOG_TAG, "cancelView cancel alpha task");
        if (loadingImage != null && fadeAnimation != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
        cancelRefreshTimer();
        updateViewWidthDecrease(startX);
    }

    public ConfigurationListener getConfigurationListener() {
        return configurationListener;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    public boolean isDeviceListShowing() {
        return deviceListShowing.get();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Has three cases: a list that is showing is converted in place, a connecting panel already
     * showing is left alone, and otherwise a fresh connecting panel is built and slid in to
     * connectingX.
     */
    public void showConnectingView(int position) {
        LogUtils.info(LOG_TAG, "showConnectingView");

        if (deviceListShowing.get()) {
            connectingShowing.set(true);
            deviceListShowing.set(false);

            if (queryDirectionView != null) {
                queryDirectionView.setVisibility(View.GONE);
            }

            LogUtils.info(LOG_TAG, "showConnectingView view is showing, Query Direction View change to connecting view");
            // Retracts from the list width to connectingX; on arrival updateViewWidthDecrease
            // starts moveDeviceView, which then starts the alpha pulse.
            Message message = handler.obtainMessage(UPDATE_VIEW_DECREASE);
            message.arg1 = connectingX;
            handler.sendMessage(message);
        } else if (connectingShowing.get()) {
            LogUtils.info(LOG_TAG, "showConnectingView is showing, no need to show");
        } else {
            LogUtils.info(LOG_TAG, "showConnectingView, create Board Floating View");
            connectingShowing.set(true);
            // The position is stored here as well as in createBoardFloatingView, so
            // updateConnectingView reuses this edge later.
            this.position = position;
            floatingView = createBoardFloatingView(position);
            layoutParams = createLayoutParams(position);

            // 连接设备的时候显示加载转圈，而不是移动的图标
            queryDirectionView.setVisibility(View.GONE);

            if (loadingImage != null && fadeAnimation != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.setAnimation(fadeAnimation);
                loadingImage.startAnimation(fadeAnimation);
            }

            // The window is added and slid in on the handler, after the views and layout params
            // above are ready.
            Message message = handler.obtainMessage(SHOW_WINDOW);
            message.arg1 = connectingX;
            handler.sendMessage(message);
        }
    }

    /**
     * Ignored while either panel is up, so a list request during a connecting transition is
     * dropped rather than queued.
     */
    public void showDeviceListView(int position, List<PropertyDevice> deviceList, DeviceClickListener listener) {
        if (deviceListShowing.get()) {
            LogUtils.info(LOG_TAG, "showDeviceListView showDeviceListView is showing");
        } else if (connectingShowing.get()) {
            LogUtils.info(LOG_TAG, "showDeviceListView connectingView showing");
        } else {
            LogUtils.info(LOG_TAG, "showDeviceListView init and start to show");
            deviceListShowing.set(true);
            connectingShowing.set(false);
            floatingView = createBoardFloatingView(position);
            // The list and listener are saved so updateDeviceListView and night-mode repaints can
            // rebuild the same items.
            this.deviceList = deviceList;

            if (loadingImage != null) {
                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }

            deviceClickListener = listener;
            // Fills the slots before the window is added, so the first frame already shows the
            // devices.
            setDeviceItems(deviceList, listener);
            layoutParams = createLayoutParams(position);

            Message message = handler.obtainMessage(SHOW_WINDOW);
            message.arg1 = deviceListX;
            handler.sendMessage(message);
        }
    }

    /**
     * The showing flag is checked at call time, and the list is swapped and redrawn later on the
     * main thread.
     */
    public void updateItems(List<PropertyDevice> devices) {
        if (deviceListShowing.get()) {
            LogUtils.info(LOG_TAG, "updateItems");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceList = devices;
                    setDeviceItems(devices, deviceClickListener);
                }
            });
        }
    }

    /**
     * Only posts the request, so it can be called from any thread, including the alpha timer's.
     */
    public void cancelVirtualDevicesView() {
        LogUtils.info(LOG_TAG, "cancelVirtualDevicesView");
        handler.sendEmptyMessage(CANCEL_VIEW);
    }

    /**
     * Posts an instant removal that skips the slide-out, unlike cancelVirtualDevicesView.
     */
    public void cancelShowingViewQuickly() {
        LogUtils.info(LOG_TAG, "cancelShowingViewQuickly");
        handler.sendEmptyMessage(CANCEL_VIEW_QUICKLY);
    }
}
