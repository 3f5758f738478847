package connect;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.message.KeyMouseEvent;

import input.DragEvent2;
import input.InputMessage;
import input.KeyboardEvent;
import input.MouseWheelEvent;
import listener.MouseListener;
import mouse.EdgeController;
import mouse.MouseStatusListener;
import mouse.StateCallback;
import p2.ClickListener;
import util.VirtualLog;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * 虚拟键鼠管理类: keeps the pointer shared with the peer. The peer's pointer packets (UIBC) are
 * injected here as Android input events at the position kept within the screen size; the local
 * mouse is watched for the edge the peer sits on, for auto-connect pushes, and, once it has
 * shuttled to the peer, its movement and the local keys go to the peer as UIBC frames.
 */
public class VirtualMouseKeyboardManager {
    private static final String TAG = "VirtualMouseKeyboardManager";

    /**
     * Locations of this device beside the peer: on its left (the pointer leaves through the right
     * edge) or on its right (the pointer leaves through the left edge).
     */
    private static final int LOCATION_LEFT = 3;
    private static final int LOCATION_RIGHT = 4;

    private static final int ID_KEY_DOWN = 3;
    private static final int ID_KEY_UP = 4;
    private static final int ID_WHEEL_VERTICAL = 12;
    private static final int ID_WHEEL_HORIZONTAL = 13;
    private static final int ID_DRAG_START = 14;
    private static final int ID_DRAG_STOP = 15;
    private static final int ID_DRAG_MOVE = 16;

    /**
     * Device id given to listeners for events of this device's own mouse.
     */
    private static final int LOCAL_MOUSE = 1;

    private static volatile VirtualMouseKeyboardManager instance;

    private InputManager inputManager;
    private StateCallback stateCallback;
    private EdgeController edgeController;
    private MouseListener mouseListener;
    private MouseListener wheelListener;
    private ClickListener clickListener;
    private MouseStatusListener statusListener;
    private ConnectTriggerManager triggerManager;

    private int screenWidth;
    private int screenHeight;
    private int absX;
    private int absY;
    /**
     * 1 while the peer's pointer is on this device.
     */
    private volatile int mouseShareStatus;
    private int shareMode;
    private volatile boolean isShuttling;
    /**
     * 1 during an auto shuttle: pointer moves are reported through onMouseAuto.
     */
    private volatile int shuttleType;
    private int shuttleDirection;
    private boolean supportShuttleToPeer;
    private boolean supportAutoConnect;
    private boolean isConnect;
    /**
     * The local mouse is on the peer, or its shuttle request is waiting for the peer's answer.
     */
    private volatile boolean localOnPeer;
    private volatile boolean localShuttlePending;
    private int localButtonState;
    private int buttonState;
    private long downTime;
    private long lastMouseDownTime;
    private boolean mouseEventEnabled = true;
    private boolean pointerVisible;
    private boolean padDragPhoneWindow;
    private boolean multiDeviceDragging;
    private boolean floatMoving;
    private boolean dragStarted;
    private Point dragStartPoint = new Point();
    private Point multiDeviceDragPoint = new Point();
    private Point mouseStartPoint = new Point();

    private VirtualMouseKeyboardManager() {
    }

    public static VirtualMouseKeyboardManager getInstance() {
        if (instance == null) {
            synchronized (VirtualMouseKeyboardManager.class) {
                if (instance == null) {
                    instance = new VirtualMouseKeyboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens injection through the system input manager and reports the result.
     */
    public void init(Context context, StateCallback callback) {
        this.stateCallback = callback;
        inputManager = context.getSystemService(InputManager.class);
        VirtualLog.info(TAG, "init inputManager:" + (inputManager != null));
        if (callback != null) {
            callback.onOpenResult(inputManager != null);
        }
    }

    /**
     * The app ends a window drag's use of the service: the session keeps it, and a close asked for
     * is not a lost service, so nothing is reported.
     */
    public void closeKeyMouseService() {
        VirtualLog.info(TAG, "closeKeyMouseService");
    }

    /**
     * Drops the window drag's state; the session's listeners and share state stay.
     */
    public void deinit() {
        resetDragState();
    }

    /**
     * Drops the listeners and returns every share state to its start.
     */
    public void release() {
        mouseListener = null;
        wheelListener = null;
        clickListener = null;
        statusListener = null;
        mouseShareStatus = 0;
        shuttleType = 0;
        isShuttling = false;
        localOnPeer = false;
        localShuttlePending = false;
        buttonState = 0;
        resetDragState();
    }

    public ConnectTriggerManager initMouseHelper(Context context) {
        if (triggerManager == null) {
            triggerManager = new ConnectTriggerManager();
        }
        triggerManager.init(context);
        return triggerManager;
    }

    // ---- share state ----

    /**
     * The peer's pointer comes onto this device at the absolute position.
     */
    public void startShare(int shuttleState) {
        PcScreenShuttleManager.getInstance().mapFromPcScreen(absX, absY)
                .ifPresent(point -> setAbsolutePosition(((Point) point).x, ((Point) point).y));
        VirtualLog.info(TAG, "startShare shuttleState:" + shuttleState + " x:" + absX + " y:" + absY);
        mouseShareStatus = 1;
        localOnPeer = false;
        localShuttlePending = false;
        notifyStatus(0);
        injectMotion(buttonState == 0 ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_MOVE, 0, 0);
        notifyStatus(1);
    }

    /**
     * The peer's pointer leaves this device.
     */
    public void stopShare() {
        VirtualLog.info(TAG, "stopShare");
        mouseShareStatus = 0;
        notifyStatus(2);
        fadeMouse();
    }

    public void releaseMouse() {
        stopShare();
    }

    /**
     * Resets the share on the peer's reply: the peer's pointer no longer shares this device and
     * nothing stays pending. The local mouse stays where it is, on the peer included.
     */
    public void restoreMouse() {
        if (mouseShareStatus == 1) {
            stopShare();
        }
        isShuttling = false;
        localShuttlePending = false;
    }

    public void kickMouse() {
        if (mouseShareStatus == 1) {
            stopShare();
        }
        if (localOnPeer) {
            localMouseShuttleToLocalDevice(absX, absY);
        }
    }

    public int getMouseShareStatus() {
        return mouseShareStatus;
    }

    public void setMouseShareStatus(int status) {
        mouseShareStatus = status;
    }

    /**
     * A local mouse button is held, so this device's own user is using the pointer.
     */
    public boolean isMouseInUse() {
        return localButtonState != 0;
    }

    public boolean isPointerSource() {
        return mouseShareStatus != 1;
    }

    /**
     * 0: the shared pointer is not on this device; 1: it is.
     */
    public int getMouseLocation() {
        return mouseShareStatus == 1 ? 1 : 0;
    }

    public void setShareMode(int mode) {
        shareMode = mode;
    }

    public void setIsShuttling(boolean shuttling) {
        isShuttling = shuttling;
    }

    public void setShuttleType(int type) {
        shuttleType = type;
    }

    public void prepareAutoShuttle(int shuttleState) {
        shuttleType = shuttleState;
    }

    public void setShuttleDirection(int location) {
        shuttleDirection = location;
    }

    /**
     * The side of this device the peer sits on (left 3, right 4): the opposite of this device's
     * location beside the peer.
     */
    public int getDeviceDirection() {
        if (shuttleDirection == LOCATION_LEFT) {
            return LOCATION_RIGHT;
        }
        if (shuttleDirection == LOCATION_RIGHT) {
            return LOCATION_LEFT;
        }
        return shuttleDirection;
    }

    public void setSupportShuttleToPeer(boolean support) {
        supportShuttleToPeer = support;
    }

    public void setSupportAutoConnect(boolean support) {
        supportAutoConnect = support;
    }

    public void setIsConnect(boolean connected) {
        isConnect = connected;
    }

    public void completeShuttleToPeer() {
        localShuttlePending = false;
        localOnPeer = true;
        fadeMouse();
    }

    public void shuttleToPeerFail() {
        localShuttlePending = false;
        localOnPeer = false;
    }

    /**
     * The local mouse comes back from the peer at (x, y).
     */
    public void localMouseShuttleToLocalDevice(int x, int y) {
        markLocalShuttle();
        setAbsolutePosition(x, y);
        pointerVisible = true;
        EdgeController controller = edgeController;
        if (controller != null) {
            controller.onLocalMouseShuttleBack();
        }
    }

    public void markLocalShuttle() {
        localOnPeer = false;
        localShuttlePending = false;
    }

    // ---- screen and position ----

    public void setScreenSize(int width, int height, Insets insets) {
        VirtualLog.info(TAG, "setScreenSize " + width + "x" + height);
        screenWidth = width;
        screenHeight = height;
        setAbsolutePosition(absX, absY);
    }

    /**
     * Screen and multi-display state: the callers tell the peer themselves (screen-state notify,
     * stream sending on or off) and rely on nothing from the pointer, so both only log.
     */
    public void setScreenInteractive(boolean interactive) {
        VirtualLog.info(TAG, "setScreenInteractive " + interactive);
    }

    public void setMultiDisplayScreenOn(boolean screenOn) {
        VirtualLog.info(TAG, "setMultiDisplayScreenOn " + screenOn);
    }

    public void setAbsolutePosition(int x, int y) {
        absX = Math.max(0, Math.min(x, screenWidth - 1));
        absY = Math.max(0, Math.min(y, screenHeight - 1));
    }

    public Point getAbsPosition() {
        return new Point(absX, absY);
    }

    public void setMousePosition(int x, int y) {
        setAbsolutePosition(x, y);
        injectMotion(buttonState == 0 ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_MOVE, 0, 0);
    }

    /**
     * Moves the pointer by (dx, dy); during an auto shuttle the new position goes to onMouseAuto.
     */
    public void setMouseMove(int dx, int dy) {
        setMousePosition(absX + dx, absY + dy);
        EdgeController controller = edgeController;
        if (shuttleType != 0 && controller != null) {
            controller.onMouseAuto(absX, absY);
        }
    }

    public void setMouseStartPoint(int x, int y) {
        mouseStartPoint = new Point(x, y);
        setAbsolutePosition(x, y);
    }

    /**
     * Places the pointer on the window being dragged. Placing it is not the user's move, so the
     * click listener doesn't get it.
     */
    public void moveMouseTrackWindow(int x, int y) {
        ClickListener click = clickListener;
        clickListener = null;
        setMousePosition(x, y);
        clickListener = click;
    }

    public void moveShuttleMouseTrackWindow(int x, int y) {
        moveMouseTrackWindow(mouseStartPoint.x + x - absX, y);
    }

    public void fadeMouse() {
        pointerVisible = false;
    }

    // ---- buttons ----

    public void injectLeftDown() {
        pressButton(MotionEvent.BUTTON_PRIMARY);
    }

    public void injectLeftDown(int x, int y) {
        setAbsolutePosition(x, y);
        injectLeftDown();
    }

    public void injectLeftUp() {
        sendMouseUp(0);
    }

    public void injectLeftClick() {
        injectLeftDown();
        injectLeftUp();
    }

    public void injectPadDragPhoneLeftDown(int x, int y) {
        padDragPhoneWindow = true;
        injectLeftDown(x, y);
    }

    public void beginDragPcWinLeftDown(int x, int y) {
        injectLeftDown(x, y);
    }

    public void padDragPhoneWindowStart() {
        padDragPhoneWindow = true;
    }

    public void padDragPhoneWindowEnd() {
        padDragPhoneWindow = false;
    }

    /**
     * Releases the button (0 left, 1 right, 2 middle) if it is held.
     */
    public void sendMouseUp(int button) {
        int mask = toButtonMask(button);
        if ((buttonState & mask) == 0) {
            return;
        }
        buttonState &= ~mask;
        injectMotion(MotionEvent.ACTION_UP, 0, 0);
    }

    /**
     * Marks the button released without injecting.
     */
    public void setMouseUp(int button) {
        buttonState &= ~toButtonMask(button);
    }

    public void setMouseDown() {
        buttonState |= MotionEvent.BUTTON_PRIMARY;
    }

    public long getLastMouseDownTime() {
        return lastMouseDownTime;
    }

    // ---- drag ----

    public Point getDragStartPoint() {
        return new Point(dragStartPoint);
    }

    public Point getMultiDeviceDragPoint() {
        return new Point(multiDeviceDragPoint);
    }

    public void beginMultiDeviceDrag() {
        multiDeviceDragPoint = new Point(absX, absY);
    }

    public void endMultiDeviceDrag() {
        multiDeviceDragging = false;
    }

    public void setMultiDeviceDragging(boolean dragging) {
        multiDeviceDragging = dragging;
    }

    public void beginFloatMove() {
        floatMoving = true;
    }

    public void endFloatMove() {
        floatMoving = false;
    }

    public void onDragStarted() {
        dragStarted = true;
    }

    public void resetDragState() {
        dragStarted = false;
        floatMoving = false;
        multiDeviceDragging = false;
    }

    /**
     * While disabled the peer's pointer packets are dropped.
     */
    public void setMouseEventEnabled(boolean enabled) {
        mouseEventEnabled = enabled;
    }

    // ---- listeners ----

    public void setEdgeController(EdgeController controller) {
        edgeController = controller;
    }

    public void setStatusListener(MouseStatusListener listener) {
        statusListener = listener;
    }

    public void setMouseListener(MouseListener listener) {
        mouseListener = listener;
    }

    public void clearMouseListener() {
        mouseListener = null;
    }

    public void setWheelListener(MouseListener listener) {
        wheelListener = listener;
    }

    public void clearWheelListener() {
        wheelListener = null;
    }

    public void registerMouseEventListener(ClickListener listener) {
        clickListener = listener;
    }

    public void unregisterMouseEventListener() {
        clickListener = null;
    }

    public void updateEdgeRect(boolean show, int hash, Rect rect) {
        EdgeController controller = edgeController;
        if (controller != null) {
            controller.onMouseRectUpdate(show, hash, rect);
        }
    }

    public void updateEdgeRectFull(boolean useNearMargin, boolean inMultiWindowMode, boolean cutOff, Rect cutOffRect,
            byte cutOffFlags) {
        EdgeController controller = edgeController;
        if (controller != null) {
            controller.onMouseEdgeEvent(useNearMargin, inMultiWindowMode, cutOff, cutOffRect, cutOffFlags);
        }
    }

    // ---- the peer's pointer ----

    /**
     * One UIBC frame from the peer. Frames the parser rejects are dropped.
     */
    public void onPcDataReceived(byte[] data) {
        EdgeController controller = edgeController;
        if (controller != null) {
            controller.onMouseEventTick();
        }
        if (!mouseEventEnabled) {
            return;
        }
        Optional<InputMessage> message = UibcMessageParser.parseInputMessage(data);
        if (!message.isPresent()) {
            return;
        }
        InputMessage input = message.get();
        if (input instanceof KeyboardEvent) {
            injectKey((KeyboardEvent) input);
        } else if (input instanceof MouseWheelEvent) {
            MouseWheelEvent wheel = (MouseWheelEvent) input;
            boolean horizontal = wheel.getGenericInputId() == ID_WHEEL_HORIZONTAL;
            injectMotion(MotionEvent.ACTION_SCROLL, horizontal ? wheel.getOffset() : 0,
                    horizontal ? 0 : wheel.getOffset());
        } else if (input instanceof DragEvent2) {
            onPeerDrag((DragEvent2) input);
        }
    }

    private void onPeerDrag(DragEvent2 event) {
        PcScreenShuttleManager.getInstance().onInputEvent(event);
        int type = event.getEventType();
        int mask = toButtonMask(event.getAction());
        int toX = absX + event.getX();
        int toY = absY + event.getY();
        setAbsolutePosition(toX, toY);
        if (type == ID_DRAG_START) {
            pressButton(mask);
            notifyAction(0, event.getAction());
        } else if (type == ID_DRAG_STOP) {
            buttonState &= ~mask;
            injectMotion(MotionEvent.ACTION_UP, 0, 0);
            notifyAction(1, event.getAction());
        } else {
            injectMotion(buttonState == 0 ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_MOVE, 0, 0);
            checkPeerPointerEdge(toX);
        }
        ClickListener click = clickListener;
        if (click != null) {
            click.onMouseEventBody(event);
        }
        MouseListener listener = mouseListener;
        if (listener != null) {
            listener.onVirtualKeyEvent(event);
        }
    }

    /**
     * During an auto shuttle, before the share starts, the position goes to onMouseAuto; otherwise
     * a push past the edge the peer sits on, or a move into the PC-screen window, sends the pointer
     * back, once per shuttle, after the status listener has marked the crossing (3).
     */
    private void checkPeerPointerEdge(int toX) {
        EdgeController controller = edgeController;
        if (controller == null) {
            return;
        }
        if (shuttleType != 0) {
            controller.onMouseAuto(absX, absY);
            return;
        }
        if (mouseShareStatus == 1 && !isShuttling && isPastPeerEdge(toX)) {
            isShuttling = true;
            notifyStatus(3);
            controller.onVirtualMouseDetectEdge(absX, absY, false, 0);
        }
        if (mouseShareStatus == 1 && !isShuttling) {
            throughPcScreen(absX, absY, (point, display) -> {
                isShuttling = true;
                notifyStatus(3);
                controller.onVirtualMouseDetectEdge(point.x, point.y, false, display);
            });
        }
    }

    private boolean isPastPeerEdge(int x) {
        if (shuttleDirection == LOCATION_LEFT) {
            return x >= screenWidth;
        }
        if (shuttleDirection == LOCATION_RIGHT) {
            return x < 0;
        }
        return false;
    }

    // ---- the local mouse ----

    /**
     * An event of this device's own mouse, given by the input host. It feeds auto-connect and the
     * listeners, takes the pointer back from the peer, and leaves for the peer through its edge or
     * the PC-screen window.
     * While the local mouse is on the peer its movement is sent there instead.
     */
    public void onLocalMouseEvent(MotionEvent event) {
        localButtonState = event.getButtonState();
        PcScreenShuttleManager.getInstance().onMotionEvent(event);
        EdgeController controller = edgeController;
        if (localOnPeer) {
            if (controller != null) {
                sendToPeer(controller, toUibcFrame(event));
            }
            return;
        }
        if (mouseShareStatus == 1 && controller != null && !controller.onLocalMouseMove()) {
            controller.onMouseGrabbing();
        }
        MouseListener listener = mouseListener;
        if (listener != null) {
            listener.onMouseEvent(event, LOCAL_MOUSE);
        }
        listener = wheelListener;
        if (listener != null) {
            listener.onMouseEvent(event, LOCAL_MOUSE);
        }
        ConnectTriggerManager trigger = triggerManager;
        if (supportAutoConnect && trigger != null) {
            trigger.onMotionEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int toX = x + (int) event.getAxisValue(MotionEvent.AXIS_RELATIVE_X);
        if (controller != null && supportShuttleToPeer && !localShuttlePending && isPastPeerEdge(toX)) {
            localShuttlePending = true;
            setAbsolutePosition(x, y);
            controller.onOwnMouseDetectEdge(absX, absY, 0);
        }
        if (controller != null && supportShuttleToPeer && !localShuttlePending) {
            throughPcScreen(x, y, (point, display) -> {
                localShuttlePending = true;
                setAbsolutePosition(x, y);
                controller.onOwnMouseDetectEdge(point.x, point.y, display);
            });
        }
    }

    /**
     * A point inside the PC-screen window and not occluded (no drag running) is the PC screen's:
     * the pointer goes to the PC there, on the display the PC's last crossing named, and the
     * window takes the focus.
     */
    private static void throughPcScreen(int x, int y, BiConsumer<Point, Integer> toPc) {
        PcScreenShuttleManager pcScreen = PcScreenShuttleManager.getInstance();
        pcScreen.mapToPcScreen(x, y).ifPresent(point -> {
            toPc.accept((Point) point, pcScreen.getShuttleDisplay());
            pcScreen.requestFocusToPcScreen();
        });
    }

    /**
     * A key of this device's own keyboard: while the local mouse is on the peer, it goes there as
     * the UIBC key frame the peer parses.
     */
    public void onLocalKeyEvent(KeyEvent event) {
        EdgeController controller = edgeController;
        if (localOnPeer && controller != null) {
            ByteBuffer frame = ByteBuffer.allocate(26);
            frame.put(10, (byte) (event.getAction() == KeyEvent.ACTION_DOWN ? ID_KEY_DOWN : ID_KEY_UP));
            frame.putShort(14, (short) event.getRepeatCount());
            frame.putInt(22, event.getKeyCode());
            sendToPeer(controller, frame.array());
        }
    }

    /**
     * A UIBC frame goes to the peer behind the key-mouse header (3, 17) its receiver reads first.
     */
    private static void sendToPeer(EdgeController controller, byte[] uibc) {
        byte[] header = new KeyMouseEvent().getBytes();
        controller.onMouseDataReceived(ByteBuffer.allocate(header.length + uibc.length).put(header).put(uibc).array());
    }

    /**
     * The local mouse's event as the UIBC frame the peer parses: buttons as drag start/stop, moves
     * as relative drag moves, scrolls as wheel frames.
     */
    private static byte[] toUibcFrame(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_SCROLL) {
            float h = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
            ByteBuffer frame = ByteBuffer.allocate(24);
            frame.put(10, (byte) (h != 0 ? ID_WHEEL_HORIZONTAL : ID_WHEEL_VERTICAL));
            frame.putInt(20, (int) (h != 0 ? h : event.getAxisValue(MotionEvent.AXIS_VSCROLL)));
            return frame.array();
        }
        int id = action == MotionEvent.ACTION_DOWN ? ID_DRAG_START
                : action == MotionEvent.ACTION_UP ? ID_DRAG_STOP : ID_DRAG_MOVE;
        ByteBuffer frame = ByteBuffer.allocate(22);
        frame.put(10, (byte) id);
        frame.putShort(14, (short) event.getAxisValue(MotionEvent.AXIS_RELATIVE_X));
        frame.putShort(16, (short) event.getAxisValue(MotionEvent.AXIS_RELATIVE_Y));
        frame.putInt(18, event.getActionButton() == MotionEvent.BUTTON_SECONDARY ? 1
                : event.getActionButton() == MotionEvent.BUTTON_TERTIARY ? 2 : 0);
        return frame.array();
    }

    // ---- injection ----

    private void injectKey(KeyboardEvent key) {
        long now = SystemClock.uptimeMillis();
        int action = key.getGenericInputId() == ID_KEY_DOWN ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
        inject(new KeyEvent(now, now, action, key.getKeyCode(), key.getRepeatCount(), 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
    }

    private void injectMotion(int action, float hScroll, float vScroll) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = absX;
        coords[0].y = absY;
        coords[0].setAxisValue(MotionEvent.AXIS_HSCROLL, hScroll);
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, vScroll);
        MotionEvent event = MotionEvent.obtain(downTime == 0 ? now : downTime, now, action, 1, properties, coords,
                0, buttonState, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        pointerVisible = true;
        inject(event);
        ClickListener click = clickListener;
        if (click != null) {
            click.onMotionEvent(event);
        }
        if (action == MotionEvent.ACTION_UP && buttonState == 0) {
            downTime = 0;
        }
    }

    private void pressButton(int mask) {
        if (buttonState == 0) {
            downTime = SystemClock.uptimeMillis();
        }
        buttonState |= mask;
        lastMouseDownTime = System.currentTimeMillis();
        dragStartPoint = new Point(absX, absY);
        injectMotion(MotionEvent.ACTION_DOWN, 0, 0);
    }

    private void inject(InputEvent event) {
        InputManager manager = inputManager;
        if (manager == null) {
            VirtualLog.error(TAG, "inject: service not open");
            return;
        }
        manager.injectInputEvent(event, InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
    }

    private void notifyStatus(int command) {
        MouseStatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChange(command, absX, absY);
        }
    }

    private void notifyAction(int action, int button) {
        MouseStatusListener listener = statusListener;
        if (listener != null) {
            listener.onMouseAction(action, button);
        }
    }

    private static int toButtonMask(int button) {
        if (button == 1) {
            return MotionEvent.BUTTON_SECONDARY;
        }
        if (button == 2) {
            return MotionEvent.BUTTON_TERTIARY;
        }
        return MotionEvent.BUTTON_PRIMARY;
    }
}
