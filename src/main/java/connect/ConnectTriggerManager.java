/*
 * Watches mouse motion events for a pointer that hits the left or right screen edge, returns to
 * the middle band and quickly hits the same edge again, and reports that through ShuttleListener.
 * It can also report whether the pointer lies outside a panel of known width. init reads the
 * display size before events arrive, and the configuration listener later swaps width and height
 * on rotation. onMotionEvent classifies each event into an EdgeArea, then detectEdgeTrigger runs a
 * small state machine over currentArea, lastArea, lastMouseY and lastEventTime.
 * startCheckAutoShuttle and stopCheckAutoShuttle bracket a period in which leaving the panel
 * clears shouldAutoShuttle.
 */
package connect;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import app.pc.util.DeviceUtils;
import app.pc.util.DisplaySize;
import util.VirtualLog;

import java.util.Optional;

/**
 * 触发连接流转管理类
 */
public class ConnectTriggerManager {
    private static final String TAG = "ConnectTriggerManager";

    /**
     * A gesture counts only if the second edge hit comes more than 250 ms and less than 1000 ms
     * after the first; both bounds are exclusive.
     */
    private static final long MIN_STAY_MS = 250;
    private static final long MAX_STAY_MS = 1000;

    /**
     * Direction codes handed to onShuttle. triggerDirection holds one of them but starts at 0,
     * which notifyEdgeState and checkAutoShuttle treat like SHUTTLE_LEFT.
     */
    private static final int SHUTTLE_LEFT = 3;
    private static final int SHUTTLE_RIGHT = 4;

    private ShuttleListener shuttleListener;
    private final ConfigurationListener configurationListener;

    /**
     * 标识是否设置了边沿状态回调
     */
    private volatile boolean hasCallback = false;
    /**
     * Volatile, so a clear on another thread is seen; notifyEdgeState still null-checks it,
     * because clearEdgeStateCallback may run between the hasCallback test and this read.
     */
    private volatile EdgeStateCallback edgeStateCallback;
    /**
     * Starts true and is cleared once the pointer leaves the panel during a check; only
     * startCheckAutoShuttle sets it back.
     */
    private boolean shouldAutoShuttle = true;
    private boolean checkingAutoShuttle = false;
    private int screenWidth;
    private int portraitWidth;
    private int landscapeWidth;
    private int screenHeight;
    /**
     * Derived in updateScreenParams: a twentieth of screen width for the band beside each edge,
     * and a tenth of screen height for the allowed Y drift between two edge hits.
     */
    private int closeToEdgeGap;
    private int triggerYRange;
    private int lastMouseY;
    private long lastEventTime;
    private int triggerDirection;
    private int panelWidth;
    private int mouseY;
    /**
     * currentArea is the edge last hit, or MIDDLE once that hit has been evaluated. lastArea
     * becomes MIDDLE when the pointer has crossed the middle band since that hit, and resets to
     * null on each edge hit.
     */
    private EdgeArea currentArea;
    private EdgeArea lastArea;

    /**
     * 鼠标所在的屏幕区域
     */
    enum EdgeArea {
        MIDDLE
        ,LEFT
        ,RIGHT
        ,CLOSE_TO_EDGE
    }

    /**
     * 边沿状态回调
     */
    public interface EdgeStateCallback {
        void onEdgeState(boolean isEdge, boolean pressed);
    }

    /**
     * 用于窗口收起监听
     */
    public interface ShuttleListener {
        /**
         * 大投屏窗口收起
         * @param direction 收起的方向
         */
        void onShuttle(int direction);
    }

    /**
     * 构造函数
     */
    public ConnectTriggerManager() {
        // Forwards configuration changes to onConfigChanged; rotations update the sizes only if
        // the owner registers the object from getConfigurationListener.
        configurationListener = configuration -> {
            onConfigChanged(configuration);
        };
    }

    /**
     * 检测窗口是否收起
     */
    private void checkAutoShuttle(int x, int y) {
        if (!shouldAutoShuttle) {
            return;
        }

        // Refreshed only while a check runs and shouldAutoShuttle is still true, so
        // getCurrentMouseY afterwards returns the Y of the event at which the pointer left the
        // panel.
        mouseY = y;

        if (triggerDirection == SHUTTLE_RIGHT) {
            edgeCheckRightShuttle(x);
        } else {
            edgeCheckLeftShuttle(x);
        }
    }
    /**
     * 边界检测
     */
    private void notifyEdgeState(int x, boolean pressed) {
        boolean isEdge;

        if (triggerDirection == SHUTTLE_RIGHT) {
            // Example: screenWidth 2000 and panelWidth 400 give true for x below 1600 with a right
            // panel, and true for x above 400 with a left one.
            isEdge = (x < (screenWidth - panelWidth)) ? true : false;
        } else {
            isEdge = (x > panelWidth) ? true : false;
        }

        if (edgeStateCallback != null) {
            edgeStateCallback.onEdgeState(isEdge, pressed);
        }
    }

    /**
     * 边界触发检测
     * @param currentEdge 当前事件所在区域
     * @param mouseY 鼠标Y坐标
     * @param pressed 按下状态
     */
    private void detectEdgeTrigger(EdgeArea currentEdge, int mouseY, boolean pressed) {
        // A second hit on the recorded edge, after the pointer visited the middle band, is
        // evaluated once whatever the result, and the block below then records it as the new first
        // hit.
        if ((currentArea == EdgeArea.LEFT) || (currentArea == EdgeArea.RIGHT)) {
            if ((lastArea == EdgeArea.MIDDLE) && (currentEdge == currentArea)) {
                // A button held during the second hit cancels the gesture but still consumes it.
                if (pressed == false) {
                    // nanoTime divided by 1,000,000 gives a monotonic millisecond count on the
                    // same scale as lastEventTime.
                    long currentTimeMs = System.nanoTime() / 1000000;

                    // Example: screen height 1080 gives triggerYRange 108, so hits at Y 500 and
                    // 600 pass, while 500 and 620 do not.
                    if (Math.abs(lastMouseY - mouseY) < triggerYRange) {
                        long timeDuration = currentTimeMs - lastEventTime;

                        if (timeDuration > MIN_STAY_MS && timeDuration < MAX_STAY_MS) {
                            VirtualLog.info(TAG, "onShuttleTriggered:" + currentArea);
                            if (currentArea == EdgeArea.RIGHT) {
                                triggerDirection = SHUTTLE_RIGHT;
                                // shuttleListener must be set before a gesture can complete, as
                                // onShuttle is called on it directly.
                                shuttleListener.onShuttle(SHUTTLE_RIGHT);
                            } else {
                                triggerDirection = SHUTTLE_LEFT;
                                shuttleListener.onShuttle(SHUTTLE_LEFT);
                            }
                        } else {
                            VirtualLog.info(TAG, "detectEdgeTrigger hit the screen timeDuration :" + timeDuration);
                        }
                    } else {
                        VirtualLog.info(TAG, "detectEdgeTrigger too much mouseY, mLastMouseY :" + lastMouseY
                            + ",mouseY:" + mouseY + ",mTriggerYRange:" + triggerYRange);
                    }
                }
                currentArea = EdgeArea.MIDDLE;
            }
        }

        // Every edge hit restarts the timer and Y reference and clears lastArea, so the pointer
        // has to reach MIDDLE before the next hit can count; CLOSE_TO_EDGE leaves lastArea
        // unchanged.
        if ((currentEdge == EdgeArea.LEFT) || (currentEdge == EdgeArea.RIGHT)) {
            lastMouseY = mouseY;
            lastEventTime = System.nanoTime() / 1000000;
            currentArea = currentEdge;
            lastArea = null;
        }

        if (currentEdge == EdgeArea.MIDDLE) {
            lastArea = EdgeArea.MIDDLE;
        }
    }

    /**
     * 获取坐标区域
     * @param x X坐标
     * @param y Y坐标
     * @param deltaX X坐标轴偏移量
     * @param deltaY Y坐标轴偏移量
     * @return EdgeArea 获取屏幕边界
     */
    private EdgeArea getEdgeArea(int x, int y, int deltaX, int deltaY) {
        // Uses x plus the relative motion, which can fall outside 0..screenWidth. Example:
        // screenWidth 2000 gives closeToEdgeGap 100: 1990 plus 20 is RIGHT, 50 is CLOSE_TO_EDGE,
        // 1000 is MIDDLE, and exactly 100 or 1900 is CLOSE_TO_EDGE.
        if (x + deltaX > screenWidth) { //right
            return EdgeArea.RIGHT;
        }

        if (x + deltaX < 0) { //left
            return EdgeArea.LEFT;
        }

        if ((x + deltaX > closeToEdgeGap) && (x + deltaX < (screenWidth - closeToEdgeGap))) {
            return EdgeArea.MIDDLE;
        }

        return EdgeArea.CLOSE_TO_EDGE;
    }

    /**
     * 初始化屏幕参数
     * @param context 上下文
     */
    private void initScreenParameters(Context context) {
        boolean isLand = false;

        Configuration mConfiguration = context.getResources().getConfiguration();

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }

        VirtualLog.info(TAG, "initScreenParameters isLand:" + isLand);

        Optional<DisplaySize> screenSize = DeviceUtils.getDisplaySize(context);

        if (screenSize.isPresent()) {
            int width = screenSize.get().getWidth();
            int height = screenSize.get().getHeight();
            // The two sides are filed by the orientation at init, so onConfigChanged can swap them
            // later without querying the display again.
            if (isLand == true) {
                portraitWidth = height;
                landscapeWidth = width;
            } else {
                portraitWidth = width;
                landscapeWidth = height;
            }
            updateScreenParams(isLand);
        } else {
            // Nothing is updated here, so before any successful init all sizes are 0.
            VirtualLog.error(TAG, "initScreenParameters failed");
        }
    }

    /**
     * 配置变化时更新屏幕参数
     * @param config 新配置
     */
    private void onConfigChanged(Configuration config) {
        boolean isLand = false;

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }
        updateScreenParams(isLand);
    }

    /**
     * 更新屏幕参数
     * @param isLand 判断是否横屏
     */
    private void updateScreenParams(boolean isLand) {
        if (isLand == true) {
            screenWidth = landscapeWidth;
            screenHeight = portraitWidth;
        } else {
            screenWidth = portraitWidth;
            screenHeight = landscapeWidth;
        }
        // Example: landscape 2340 by 1080 gives closeToEdgeGap 117 and triggerYRange 108; integer
        // division rounds down.
        closeToEdgeGap = screenWidth / 20;
        triggerYRange = screenHeight / 10;

        VirtualLog.info(TAG, "updateScreenParams mScreenWidth: " + screenWidth
                + " mScreenHeight:" + screenHeight + " mCloseToEdgeGap:"
                + closeToEdgeGap + " mTriggerYRange:" + triggerYRange);
    }

    /**
     * 设置边沿状态回调监听
     * @param callback 边沿状态回调任务
     */
    public void setEdgeStateCallback(EdgeStateCallback callback) {
        edgeStateCallback = callback;
        hasCallback = true;
    }

    /**
     * 处理鼠标移动事件
     * @param event 鼠标事件
     */
    public void onMotionEvent(MotionEvent event) {
        boolean pressed = false;
        int x = (int)event.getX();
        int y = (int)event.getY();

        // Any held button marks the event as pressed.
        if (event.getButtonState() != 0) {
            pressed = true;
        }

        // The auto-shuttle check and the edge callback see the raw x; only the edge classification
        // adds relative motion.
        if (checkingAutoShuttle) {
            checkAutoShuttle(x, y);
        }

        if (hasCallback) { // 注册了边沿回调
            notifyEdgeState(x, pressed);
        }

        EdgeArea currentEdge =
                getEdgeArea(x, y, (int)event.getAxisValue(MotionEvent.AXIS_RELATIVE_X),
                    (int)event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y));

        detectEdgeTrigger(currentEdge, y, pressed);
    }

    /**
     * 获取当前鼠标Y坐标
     * @return int 鼠标Y坐标
     */
    public int getCurrentMouseY() {
        return mouseY;
    }

    /**
     * 获取配置监听
     * @return ConfigurationListener 配置监听
     */
    public ConfigurationListener getConfigurationListener() {
        return configurationListener;
    }

    /**
     * 获取屏幕高度
     * @return int 屏幕高度
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 判断是否需要自动收起
     * @return boolean 自动收起状态
     */
    public boolean isShouldAutoShuttle() {
        return shouldAutoShuttle;
    }

    /**
     * 初始化屏幕参数
     * @param context 上下文
     */
    public void init(Context context) {
        initScreenParameters(context);
    }

    /**
     * 清除边沿状态回调监听
     */
    public void clearEdgeStateCallback() {
        hasCallback = false;
        edgeStateCallback = null;
    }

    /**
     * 设置窗口宽度
     * @param width 窗口宽度
     */
    public void setPanelWidth(int width) {
        VirtualLog.info(TAG, "setPanelWidth :" + width);
        panelWidth = width;
    }

    /**
     * 设置窗口事件监听
     * @param listener 窗口事件监听
     */
    public void setShuttleListener(ShuttleListener listener) {
        shuttleListener = listener;
    }

    /**
     * 判断左边窗口是否需要收回
     * @param x X轴坐标
     */
    private void edgeCheckLeftShuttle(int x) {
        if (x > panelWidth) {
            shouldAutoShuttle = false;
            return;
        }
    }

    /**
     * 判断右边窗口是否需要收回
     * @param x X轴坐标
     */
    private void edgeCheckRightShuttle(int x) {
        if (x < screenWidth - panelWidth) {
            shouldAutoShuttle = false;
            return;
        }
    }

    /**
     * 检测窗口自动收起
     */
    public void startCheckAutoShuttle() {
        VirtualLog.info(TAG, "startCheckShouldAutoShuttle");
        checkingAutoShuttle = true;
        // Re-arms shouldAutoShuttle each time a check starts; stopping leaves its last value for
        // isShouldAutoShuttle.
        shouldAutoShuttle = true;
    }

    /**
     * 停止窗口自动收起
     */
    public void stopCheckAutoShuttle() {
        VirtualLog.info(TAG, "stopCheckShouldAutoShuttle");
        checkingAutoShuttle = false;
    }
}
