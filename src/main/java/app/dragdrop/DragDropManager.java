/*
 * Bridges drag and drop between this device and a remote peer that drives a virtual mouse, through
 * one shared instance from getInstance. init must run first: it stores the Context, wires the
 * mouse status listener, adds the tiny off-screen floating view, and creates the executor that the
 * other methods use. setDragFileListener must also be called before any drag traffic, because
 * nearly every path reports through dragSender. Drags announced by the peer are held as pending
 * and started from the floating view once a mouse status command 1 or 4 arrives. Drags made on
 * this device reach the peer through handleDragDropState, handleSendState and the executor. Mouse
 * callbacks, drag events and peer commands all read and write the same flags, so the order in
 * which they arrive decides whether a drag is started, cancelled or released.
 */
package app.dragdrop;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.pc.HwPCManagerEx;

import app.pelvania.DragWindowManager;

import connect.VirtualMouseKeyboardManager;

import dragdrop.DragDialogHelper;
import dragdrop.DragDropUtils;
import dragdrop.DragUtils;
import dragdrop.Logger;

import app.pc.util.CommUtils;

import mouse.MouseStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The constructor is private, so InstanceHolder creates the only instance, and all state below
 * belongs to that single object.
 */
public class DragDropManager {
    private static final String TAG = "DragDropManager";
    /**
     * Read once when the class loads; sendDragEventDroppedMsg checks its free space against
     * totalSizeLong.
     */
    private static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * Always null; passing it to sendTextDragInfo or sendFileDragInfo sends a zero-length image,
     * which handleDragDropState does when the same drag session repeats.
     */
    private static final Bitmap bmpDefault = null;
    /**
     * Package name found under the last URI drop point by onDragUriDropped; prepareFileDrop and
     * onMediaScanned read it when files arrive.
     */
    private static String savedFilePath = "";
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Temporary share directory, created lazily by prepareFileDrop and reused for later files;
     * deinit deletes it and resets it to empty.
     */
    private static String sdDragTmpDir = "";
    /**
     * Single-thread executor created in init, so size calculations and file-name parsing run one
     * at a time in the order they were submitted.
     */
    private ExecutorService mExecutor;
    /**
     * Handle to the latest size calculation; calculateTotalSize cancels it if it is still running
     * when a new one starts.
     */
    private Future calFuture;
    /**
     * Set by handleDragDropState(3) and consumed once by checkDragState.
     */
    private boolean peerDraging;
    /**
     * Whether connect mode 64 is currently set by setDragStartPending; it changes only while
     * m_nDragExtendModeOn is 1.
     */
    private boolean m_bDragExtendMode;
    private Context mContext;
    /**
     * Records that m_Km.beginMultiDeviceDrag ran, so that releaseRemoteDrag calls
     * endMultiDeviceDrag at most once.
     */
    private volatile boolean m_bMultiDeviceDragBegin;
    /**
     * Records that m_Km.beginFloatMove ran, so that releaseRemoteDrag calls endFloatMove at most
     * once.
     */
    private volatile boolean m_bFloatMoving;
    /**
     * Copy of DragDropManager2's clip data, taken by sendDragDataToPc or calculateTotalSize and
     * later read on the executor thread by handleSendState.
     */
    private ClipData needSendClipData;
    private WindowManager mWindowManager;
    /**
     * Off-screen view from which incoming drags are started and whose listener sees system drag
     * events; removeFloatingWindow sets it back to null.
     */
    private View view;
    /**
     * dragText, fileExt, startDragType and fileNum describe the pending incoming drag;
     * startDragType 1 means text and 2 means file.
     */
    private String dragText;
    private String fileExt;
    private int startDragType;
    private int fileNum;
    private DragFileListener dragSender;
    private VirtualMouseKeyboardManager m_Km;
    /**
     * Coordinates of the last drop, reused by notifyDragAndDrop and by the save and clear
     * window-state dispatches.
     */
    private int dropX = 0;
    private int dropY = 0;
    /**
     * Id of the drag session last sent to the peer; handleDragDropState compares it with
     * DragDropManager2.getDragId to spot a repeated session.
     */
    private int dragDataHash = 0;
    /**
     * Type of the drag last read from DragDropManager2: 1 is text, 2 is file, and only type 2
     * starts a size calculation.
     */
    private int dragDataType = 0;
    /**
     * Set from outside through setDragStart; status commands 0 and 4 clear it.
     */
    private boolean dragStart = false;
    /**
     * While true, the next ACTION_DRAG_ENDED skips the release message to the peer and clears this
     * flag.
     */
    private boolean dragInFromShuttle = false;
    /**
     * Gates every drag event after ACTION_DRAG_STARTED in dragListener; status command 2 and
     * hideShadowAndCancelDrag clear it.
     */
    private boolean dragHandled = false;
    /**
     * Set by onMouseUp and cleared by status command 0; while set, startDrag reports a drop and
     * refuses to start.
     */
    private boolean mouseReleased = false;
    /**
     * Written by the executor task in calculateTotalSize and read by the send paths, which see
     * whatever value was stored last.
     */
    private Long totalSize = 0L;
    /**
     * File size reported by the peer in handleDragDropFileToAndroid, used only for the storage
     * check in sendDragEventDroppedMsg.
     */
    private long totalSizeLong = 0L;
    // file paths and file names of the current drag, index-aligned
    private List fileUris = new ArrayList<>();
    /**
     * getFileNamesFromClipData replaces both lists wholesale, and clearFileList empties them after
     * each send.
     */
    private List fileNames = new ArrayList<>();
    private DragDropManager2 dragDataUtil = DragDropManager2.getInstance();
    /**
     * Set when status command 2 arrives while the left button is down; the next
     * ACTION_DRAG_STARTED or touch on the floating view consumes it, and
     * sendMouseDownCmdOnDragStart checks it.
     */
    private boolean cancelOnStart = false;
    /**
     * Makes onMouseUp run only for the first button-up until status command 0 clears it.
     */
    private boolean isMouseUp = false;
    private boolean isMouseDown = false;
    /**
     * Set by startDragAndDropText and startDragAndDropFile; startDragIfPending clears it only when
     * it actually starts a drag, so a later status command 1 or 4 retries.
     */
    private boolean isDragPending = false;
    /**
     * Last command from onStatusChange; startDragIfPending starts a drag only when this is 1 or 4.
     */
    private int mEffectType = 0;
    private boolean isMouseRightDown = false;
    private boolean isMouseMidDown = false;
    /**
     * True while releaseMouseButtons has held back the left-button release; the drag-ended handler
     * and endDragSession send the held mouse-up, and startDragAndDropText refuses to start while
     * it is set.
     */
    private boolean isMouseNeedDown = false;
    private int m_nDragExtendModeOn = 0;
    /**
     * Receives status commands 0 to 4 and button actions from the virtual mouse manager; init
     * registers it.
     */
    private MouseStatusListener statusListener = new MouseStatusListener() {
        // Each command first becomes mEffectType, then one branch runs and returns; any other
        // value is only logged.
        @Override
        public void onStatusChange(int command, int x, int y) {
            Logger.info(TAG, "onStatusChange command : " + command);
            mEffectType = command;
            // Command 0 clears the per-session flags so that a new session starts with no release
            // or shuttle state left over.
            if (command == 0) {
                Logger.debug(TAG, "KM start, x: " + x + " y: " + y);
                isMouseUp = false;
                mouseReleased = false;
                dragStart = false;
                dragInFromShuttle = false;
                return;
            }
            // Command 1 retries a pending drag and shows the shadow again if a system drag is
            // already running.
            if (command == 1) {
                Logger.debug(TAG, "KM post-start...");
                startDragIfPending();
                if (isDragAndDropInProcess()) {
                    setShadowVisible(true);
                }
                return;
            }
            if (command == 2) {
                Logger.debug(TAG, "KM end...");
                // Command 2 stops drop handling first, so later drag events in dragListener take
                // the not-handling path.
                setDropHandling(false);
                // A left button still down means a system drag may start from this press;
                // cancelOnStart makes ACTION_DRAG_STARTED cancel it.
                if (isMouseDown) {
                    cancelOnStart = true;
                }
                if (!isDragAndDropInProcess() && !DragWindowManager.getInstance().isDragging()) {
                    // With a held-back release outstanding, isMouseUp stays false, so the next
                    // button-up still runs onMouseUp.
                    isMouseUp = !isMouseNeedDown;
                    releaseMouseButtons(true);
                } else {
                    isMouseUp = true;
                    Logger.debug(TAG, "isDragAndDropInProcess, mIsDragStart : " + dragStart);
                    setShadowVisible(false);
                    if (!dragStart) {
                        dragSender.onError(DragDropManager2.getInstance().getDragId());
                    }
                    // Example: when dragStart is false, releaseMouseButtons(false) sets
                    // isMouseNeedDown and sends only the right or middle releases, leaving the
                    // left-up for the drag-ended handler.
                    dragInFromShuttle = dragStart;
                    releaseMouseButtons(dragStart);
                }
                return;
            }
            // Command 3 hides the shadow; a started drag is marked as coming from the shuttle, so
            // its end sends no release message, and it is then cancelled with a left mouse-up.
            if (command == 3) {
                Logger.debug(TAG, "mouse stare, x: " + x + " y: " + y);
                setShadowVisible(false);
                if (dragStart) {
                    dragInFromShuttle = true;
                    cancelSystemDrag();
                    m_Km.sendMouseUp(0);
                } else {
                    dragSender.onError(DragDropManager2.getInstance().getDragId());
                }
                return;
            }
            // Command 4 clears the start flags, retries a pending drag, and then sets shadow
            // visibility to match whether a drag is in progress.
            if (command == 4) {
                dragStart = false;
                dragInFromShuttle = false;
                startDragIfPending();
                setShadowVisible(isDragAndDropInProcess());
                Logger.debug(TAG, "mouse back, x: " + x + " y: " + y);
                return;
            }
            Logger.warn(TAG, "unknown command : " + command);
        }

        // Action 1 is a release; any other action value counts as a press. onMouseUp runs only on
        // the first release, because isMouseUp blocks later ones.
        @Override
        public void onMouseAction(int action, int keycode) {
            Logger.info(TAG, "action = " + action + ", keycode = " + keycode);
            if (action == 1) {
                markMouseDownOrUp(keycode, false);
                if (!isMouseUp) {
                    isMouseUp = true;
                    onMouseUp();
                }
                return;
            }
            markMouseDownOrUp(keycode, true);
        }
    };
    private View.OnDragListener dragListener = new View.OnDragListener() {
        // Returning false from ACTION_DRAG_STARTED refuses the drag; later events run only while
        // drops are being handled, except for the cleanup on ACTION_DRAG_ENDED.
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            if (dragEvent == null) {
                Logger.error(TAG, "dragEvent is null, return");
                return false;
            }
            // 1: DragEvent.ACTION_DRAG_STARTED
            if (dragEvent.getAction() == 1) {
                Logger.info(TAG, "drag started.");
                // cancelOnStart is read and cleared before any return, so one cancel request
                // affects only one drag start.
                boolean needCancel = cancelOnStart;
                cancelOnStart = false;
                // A drag already marked as started is always accepted, even when a cancel was
                // requested.
                if (dragStart) {
                    return true;
                }
                if (needCancel) {
                    Logger.warn(TAG, "drag started but need cancel, will cancelDragAndDrop!");
                    cancelSystemDrag();
                    return false;
                }
                return true;
            }
            if (!getInstance().isDropHandling()) {
                Logger.info(TAG, "should not handle this drop event, return!");
                // 4: DragEvent.ACTION_DRAG_ENDED
                if (dragEvent.getAction() == 4) {
                    // Cleanup for a drag that ends while drops are not handled: clear connect mode
                    // 32 and extend mode, send any held left-up, reset both drag states, and
                    // report error 0.
                    CommUtils.unsetDeviceConnectMode(32);
                    setDragStartPending(false);
                    if (isMouseNeedDown) {
                        m_Km.sendMouseUp(0);
                        VirtualMouseKeyboardManager.getInstance().resetDragState();
                    }
                    DragDropManager2.getInstance().resetDragState();
                    dragSender.onError(0);
                    // The release state 0 goes to the peer only when the drag did not come from
                    // the shuttle; otherwise the shuttle flag is cleared.
                    if (!dragInFromShuttle) {
                        Logger.info(TAG, "drop out end, send pc release..");
                        dragSender.onStateChanged(0);
                    } else {
                        Logger.info(TAG, "drop out end,but is form shuttle");
                        dragInFromShuttle = false;
                    }
                }
                return false;
            }
            // Once DragDropManager2 reports the drop as handled, every later event only clears the
            // connect mode and is refused.
            if (dragDataUtil.isDropHandled()) {
                Logger.info(TAG, "has received DropStart, and return!");
                CommUtils.unsetDeviceConnectMode(32);
                setDragStartPending(false);
                return false;
            }
            // A handled drag that ends sends drop type 0 to the peer unless it came from the
            // shuttle.
            if (dragEvent.getAction() == 4) {
                Logger.info(TAG, "drag in end...");
                CommUtils.unsetDeviceConnectMode(32);
                setDragStartPending(false);
                if (!dragInFromShuttle) {
                    Logger.info(TAG, "drag in end, send pc release");
                    getInstance().sendDragEventDroppedMsg(0);
                } else {
                    Logger.info(TAG, "drag in end, but is form shuttle");
                    dragInFromShuttle = false;
                }
            }
            return true;
        }
    };

    private DragDropManager() {
    }

    public static void setsdDragTmpDir(String str2) {
        sdDragTmpDir = str2;
    }

    /**
     * Needs mWindowManager from init; without it there is no view and startDrag fails for lack of
     * one.
     */
    private void addFloatingWindow() {
        if (this.mWindowManager == null) {
            Logger.error(TAG, "startDragDropByFloat mWindowManager is null, return!");
            return;
        }
        if (this.view == null) {
            Logger.info(TAG, "addFloatingWindow start");
            this.view = new View(this.mContext);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // A 2 by 1 pixel view placed at (-3000, -3000), so it is off-screen and gives drags a
            // source view without being seen.
            layoutParams.type = 2016;
            layoutParams.width = 2;
            layoutParams.height = 1;
            layoutParams.x = -3000;
            layoutParams.y = -3000;
            layoutParams.flags |= 0x40218;
            this.mWindowManager.addView(this.view, layoutParams);
            Logger.info(TAG, "addFloatingWindow end");
        } else {
            Logger.warn(TAG, "addFloatingWindow, float is already exists...");
        }
        // Listeners are attached whether the view was just created or already existed.
        this.view.setOnDragListener(this.dragListener);
        // A touch on the view drops a pending cancel request and returns false, so the touch is
        // not consumed.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (cancelOnStart) {
                    Logger.warn(TAG, "onTouch get another down while pc mouse down...");
                    cancelOnStart = false;
                }
                return false;
            }
        });
    }

    /**
     * Scales so that the longer side is at most 200 pixels, keeping the aspect ratio, then encodes
     * as PNG at quality 100. Example: 800 by 400 gives fMax 4.0 and a 200 by 100 image; 150 by 90
     * gives fMax 0.75 and is encoded unscaled. A null bitmap gives an empty array.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error(TAG, "bitmapToByteArray bitmap is null, return!");
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float fMax = Math.max(width, height) / 200.0f;
        if (fMax > 1.0f) {
            int scaledWidth = (int) (width / fMax);
            int scaledHeight = (int) (height / fMax);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Only the scaled copy is recycled; the caller's bitmap is left as it is.
            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            Logger.debug(TAG, "bitmapToByteArray resize width: " + scaledWidth + ", height: " + scaledHeight + ", ratio: " + fMax);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        Logger.debug(TAG, "bitmapToByteArray resized size: " + bytes.length);
        return bytes;
    }

    /**
     * Called by startDragDropByFloat; aborts when the mouse is not on this device or has already
     * been released, and in the released case reports drop type 0 to the peer.
     */
    private boolean startDrag(View view) {
        Point point = this.m_Km.getDragStartPoint();
        boolean result = false;
        if (view == null) {
            Logger.error(TAG, "startDrag view is null, return!");
            return false;
        }
        // 0: the mouse is not on the phone
        if (VirtualMouseKeyboardManager.getInstance().getMouseLocation() == 0) {
            Logger.warn(TAG, "startDrag mouse not at phone, should return!");
            return false;
        }
        if (this.mouseReleased) {
            Logger.warn(TAG, "mouse has been released, release remote and return!");
            sendDragEventDroppedMsg(0);
            return false;
        }
        int type = this.startDragType;
        // Text drags render the text as the shadow; file drags show an icon built from the
        // extension and file count.
        if (type == 1) {
            String text = this.dragText;
            if (text == null) {
                Logger.error(TAG, "startDragAndDropText get null content, return!");
                return false;
            }
            Bitmap bitmap = DragUtils.createTextBitmap(text);
            result = DragUtils.startDragText(this.mContext, view, "windowscast", this.dragText, bitmap, point);
        } else if (type == 2) {
            String ext = this.fileExt;
            if (ext == null) {
                Logger.error(TAG, "startDragAndDropFile get null content, return!");
                return false;
            }
            Bitmap bitmap = DragUtils.createFileIconBitmap(this.mContext, ext, this.fileNum);
            // The drag carries an empty Uri; prepareFileDrop dispatches the clip data for the real
            // files separately.
            result = DragUtils.startDragUri(this.mContext, view, "windowscast", Uri.parse(""), bitmap, point);
        } else {
            Logger.warn(TAG, "unknown mStartDragType : " + this.startDragType);
        }
        return result;
    }

    /**
     * isLastFile holds only when both flag and hasMore are 0. When the savedFilePath check in
     * DragDropUtils passes and the move succeeds, the file is moved from the cache into a
     * temporary share directory and media-scanned, and its clip data is sent from the scan
     * callback; otherwise clip data for the cached name is dispatched at once.
     */
    private void prepareFileDrop(long hasMore, long flag, final String str2) {
        String str3 = DragDropUtils.DRAG_CACHE_DIR + str2;
        final boolean isLastFile = flag == 0 && hasMore == 0;
        if (DragDropUtils.isWeChat(savedFilePath)) {
            if (TextUtils.isEmpty(getsdDragTmpDir())) {
                // The directory name gets a random suffix and is kept in sdDragTmpDir, so every
                // file of the session goes to the same place.
                setsdDragTmpDir(DragDropUtils.SHARE_DIR + "dragfile_temp_" + DragDropUtils.randomSuffix() + "/");
            }
            if (DragDropUtils.moveFile(str3, getsdDragTmpDir(), str2)) {
                final String str4 = getsdDragTmpDir() + str2;
                // The scan finishes asynchronously, so this file's dispatch happens after the
                // method has returned.
                MediaScannerConnection.scanFile(this.mContext, new String[]{str4}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String str5, Uri uri) {
                        DragDropManager.this.onMediaScanned(str4, str2, isLastFile, str5, uri);
                    }
                });
                return;
            }
        }
        notifyDragAndDrop(DragDropUtils.buildDragClipData(flag, hasMore, str2));
    }

    /**
     * Entry point for a file drag announced by the peer, reached from handleDragDropFileToAndroid
     * type 0.
     */
    private void startDragAndDropFile(String str2, int count) {
        Logger.info(TAG, "startDragAndDropFile");
        if (str2 == null) {
            Logger.error(TAG, "startDragAndDropFile fileName is null, return!");
            return;
        }
        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole name is used. Example: "report.pdf" gives "pdf", and "README" gives "README".
        String strSubstring = str2.substring(str2.lastIndexOf(".") + 1);
        this.startDragType = 2;
        this.fileExt = strSubstring;
        this.fileNum = count;
        this.isDragPending = true;
        startDragIfPending();
    }

    /**
     * Calls the static WindowManagerEx.cancelDragAndDrop(true) through reflection.
     * releaseRemoteDrag runs whether the call succeeds or throws, and the return value tells
     * whether the call succeeded.
     */
    private boolean cancelSystemDrag() {
        try {
            WindowManagerEx.class.getDeclaredMethod("cancelDragAndDrop", boolean.class).invoke(null, Boolean.TRUE);
            Logger.info(TAG, "cancelDragAndDrop success");
            releaseRemoteDrag();
            return true;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException e2) {
            Logger.error(TAG, "cancelDragAndDrop exception");
            releaseRemoteDrag();
            return false;
        }
    }

    /**
     * The HwPCManagerEx flag is set on every call that has a pending drag, even when the effect
     * type does not allow a start yet.
     */
    private void startDragIfPending() {
        if (!this.isDragPending) {
            Logger.info(TAG, "not startDragDropByFloat...");
            return;
        }
        HwPCManagerEx.setIsInDorviRoMode(true);
        int effectType = this.mEffectType;
        // Effect 1 starts a float drag and effect 4 a multi-device drag; isDragPending is cleared
        // only on these two paths.
        if (effectType == 1) {
            this.isDragPending = false;
            startDragDropByFloat();
        } else if (effectType == 4) {
            this.isDragPending = false;
            startDragInForMultiDevice();
        } else {
            Logger.info(TAG, "startDragDropByFloat,but mIsMouseEventEffect is " + this.mEffectType);
        }
    }

    /**
     * Mouse events stay disabled while startDrag runs and are enabled again on every exit path.
     */
    private void startDragDropByFloat() {
        Logger.info(TAG, "startDragDropByFloat...");
        this.m_Km.setMouseEventEnabled(false);
        boolean result = startDrag(this.view);
        Logger.info(TAG, "startDragAndDrop result : " + result);
        // A release during startDrag is reported to the peer even if the drag started.
        if (this.mouseReleased) {
            Logger.warn(TAG, "after drag start mouse is released, release remote!");
            sendDragEventDroppedMsg(0);
        }
        if (!result) {
            Logger.error(TAG, "drag start fail, return...");
            this.m_Km.setMouseEventEnabled(true);
            return;
        }
        // A started drag is kept only if the mouse is still on this device, where location 1 is
        // the expected value; otherwise drop handling stops and the drag is cancelled.
        if (VirtualMouseKeyboardManager.getInstance().getMouseLocation() != 1) {
            Logger.warn(TAG, "after drag start mouse not at phone, return!");
            hideShadowAndCancelDrag();
            this.m_Km.setMouseEventEnabled(true);
            return;
        }
        this.m_Km.onDragStarted();
        this.m_Km.setMouseEventEnabled(true);
    }

    /**
     * The begin flags are set before the start is tried, so if it fails m_bMultiDeviceDragBegin
     * stays true and a later releaseRemoteDrag still ends the multi-device drag.
     */
    private void startDragInForMultiDevice() {
        Logger.info(TAG, "startDragInForMultiDevice...");
        this.m_Km.setMultiDeviceDragging(true);
        this.m_Km.beginMultiDeviceDrag();
        this.m_bMultiDeviceDragBegin = true;
        boolean result = startMultiDeviceDrag(this.view);
        Logger.info(TAG, "startDragInForMultiDevice result : " + result);
        if (!result) {
            Logger.error(TAG, "startDragInForMultiDevice drag start fail, return...");
            this.m_Km.setMultiDeviceDragging(false);
            return;
        }
        this.m_Km.beginFloatMove();
        this.m_bFloatMoving = true;
        this.m_Km.setMultiDeviceDragging(false);
    }

    private void clearFileList() {
        Logger.info(TAG, "clearFileList");
        this.fileNames.clear();
        this.fileUris.clear();
    }

    /**
     * Same as startDrag except that it uses the multi-device drag point and skips the
     * mouse-location and release checks.
     */
    private boolean startMultiDeviceDrag(View view) {
        Point point = this.m_Km.getMultiDeviceDragPoint();
        boolean result = false;
        if (view == null) {
            Logger.error(TAG, "startDrag view is null, return!");
            return false;
        }
        int type = this.startDragType;
        if (type == 1) {
            String text = this.dragText;
            if (text == null) {
                Logger.error(TAG, "startMultiDeviceDrag startDragAndDropText get null content, return!");
                return false;
            }
            Bitmap bitmap = DragUtils.createTextBitmap(text);
            result = DragUtils.startDragText(this.mContext, view, "windowscast", this.dragText, bitmap, point);
        } else if (type == 2) {
            String ext = this.fileExt;
            if (ext == null) {
                Logger.error(TAG, "startMultiDeviceDrag startDragAndDropFile get null content, return!");
                return false;
            }
            Bitmap bitmap = DragUtils.createFileIconBitmap(this.mContext, ext, this.fileNum);
            result = DragUtils.startDragUri(this.mContext, view, "windowscast", Uri.parse(""), bitmap, point);
        } else {
            Logger.warn(TAG, "startMultiDeviceDrag unknown mStartDragType : " + this.startDragType);
        }
        return result;
    }

    /**
     * Dispatches custom event code 10001 with empty clip data at the drop point, pairing with the
     * 10000 sent by notifySaveWindowState before a drop.
     */
    private void notifyClearWindowState() {
        Logger.info(TAG, "clearSavedWindowState notifyDragAndDrop");
        DragUtils.dispatchDragEvent(10001, this.dropX, this.dropY, 0, DragUtils.createEmptyClipData());
    }

    /**
     * Splits the '|'-separated list and deletes each cached file after limitFileNameBytes.
     * Example: "a.txt|b.png" gives two deletions; an empty string gives one call with an empty
     * name.
     */
    private void handleDragFileList(String str2) {
        for (String str3 : str2.split("\\|")) {
            DragDropUtils.deleteCachedFile(DragDropUtils.limitFileNameBytes(str3));
        }
    }

    public static String getSavedFilePath() {
        return savedFilePath;
    }

    /**
     * InstanceHolder creates INSTANCE when it is first used, so the first getInstance call builds
     * the manager.
     */
    public static synchronized DragDropManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static String getsdDragTmpDir() {
        return sdDragTmpDir;
    }

    /**
     * Stops drop handling before cancelling, so the events that follow the cancel take
     * dragListener's not-handling path.
     */
    private void hideShadowAndCancelDrag() {
        Logger.info(TAG, "hideShadowAndCancelDragDrop...");
        setDropHandling(false);
        setShadowVisible(false);
        cancelSystemDrag();
    }

    /**
     * Each flag is cleared before its end call, so repeated calls end each remote state at most
     * once.
     */
    private void releaseRemoteDrag() {
        if (this.m_bMultiDeviceDragBegin) {
            this.m_bMultiDeviceDragBegin = false;
            this.m_Km.endMultiDeviceDrag();
        }
        if (this.m_bFloatMoving) {
            this.m_bFloatMoving = false;
            this.m_Km.endFloatMove();
        }
    }

    /**
     * Compares the bitmap with a new blank one of the same size and config, so a bitmap whose
     * pixels all equal a fresh bitmap counts as empty. This allocates a full-size bitmap on every
     * check.
     */
    private boolean isBMPEmpty(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error(TAG, "bitmap is null");
            return true;
        }
        return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()).sameAs(bitmap);
    }

    /**
     * A null uri from the scan callback means nothing is dispatched for that file.
     */
    private void onMediaScanned(String str2, String str3, boolean z, String str4, Uri uri) {
        if (uri != null) {
            notifyDragAndDrop(DragDropUtils.buildMediaClipData(uri, str2, str3, z, savedFilePath));
        }
    }

    /**
     * Keycode 0 tracks the left button, 1 the right and 2 the middle, matching the sendMouseUp
     * codes in releaseMouseButtons.
     */
    private void markMouseDownOrUp(int i2, boolean z) {
        Logger.info(TAG, "markMouseDownOrUp, keycode : " + i2 + ", isDown : " + z);
        if (i2 == 0) {
            this.isMouseDown = z;
        } else if (i2 == 1) {
            this.isMouseRightDown = z;
        } else if (i2 == 2) {
            this.isMouseMidDown = z;
        } else {
            Logger.warn(TAG, "mouse event down or up unknown..");
        }
    }

    /**
     * Simulates a whole local drag by dispatching event codes 1 to 4 in order, all at (dropX,
     * dropY) with the same clip data.
     */
    private void notifyDragAndDrop(ClipData clipData) {
        if (clipData == null) {
            Logger.error(TAG, "notifyDragAndDrop error! data null!");
            return;
        }
        DragUtils.dispatchDragEvent(1, this.dropX, this.dropY, 0, clipData);
        DragUtils.dispatchDragEvent(2, this.dropX, this.dropY, 0, clipData);
        DragUtils.dispatchDragEvent(3, this.dropX, this.dropY, 0, clipData);
        DragUtils.dispatchDragEvent(4, this.dropX, this.dropY, 0, clipData);
    }

    /**
     * If the mouse is off this device and no drag has started, this only tells the peer about the
     * drop; otherwise a running drag is ended with a left-up if started, or a drop message if not.
     */
    private void onMouseUp() {
        Logger.debug(TAG, "mouse first released...");
        this.mouseReleased = true;
        if (this.m_Km.getMouseLocation() == 0 && !this.dragStart) {
            Logger.warn(TAG, "onMouseFirstRelease but not shared, release remote and return!");
            sendDragEventDroppedMsg(0);
            return;
        }
        if (isDragAndDropInProcess()) {
            Logger.info(TAG, "try to release drag onMouseFirstRelease, mIsDragStart : " + this.dragStart);
            if (this.dragStart) {
                this.m_Km.sendMouseUp(0);
            } else {
                sendDragEventDroppedMsg(0);
            }
        }
        // A left-up is sent again 150 ms later on the main thread if the drag is still started and
        // running, in case the first release did not end it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DragDropManager.this.dragStart && DragDropManager.this.isDragAndDropInProcess()) {
                    Logger.info(TAG, "release drag after delay...");
                    DragDropManager.this.m_Km.sendMouseUp(0);
                }
            }
        }, 150L);
    }

    // Releases the left button (or keeps it pending) and any held right/middle buttons.
    private void releaseMouseButtons(boolean releaseLeft) {
        if (releaseLeft) {
            this.isMouseNeedDown = false;
            this.m_Km.sendMouseUp(0);
        } else {
            // Holding back sets isMouseNeedDown, which the drag-ended handler and endDragSession
            // later use to send the left-up.
            this.isMouseNeedDown = true;
        }
        if (this.isMouseRightDown) {
            this.m_Km.sendMouseUp(1);
        }
        if (this.isMouseMidDown) {
            this.m_Km.sendMouseUp(2);
        }
    }

    /**
     * Posted to the Handler of the calling thread. If removeView throws, the view reference is
     * kept.
     */
    private void removeFloatingWindow() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (DragDropManager.this.view == null || DragDropManager.this.mWindowManager == null) {
                    return;
                }
                try {
                    DragDropManager.this.mWindowManager.removeView(DragDropManager.this.view);
                    DragDropManager.this.view = null;
                } catch (WindowManager.BadTokenException e2) {
                    Logger.error(TAG, "removeFloatingWindow BadTokenException");
                } catch (IllegalArgumentException e3) {
                    Logger.error(TAG, "removeFloatingWindow IllegalArgumentException");
                } catch (IllegalStateException e4) {
                    Logger.error(TAG, "removeFloatingWindow IllegalStateException");
                }
            }
        });
    }

    /**
     * Dispatches custom code 10000 with empty clip data before a drop; notifyClearWindowState
     * sends the matching 10001.
     */
    private void notifySaveWindowState() {
        Logger.info(TAG, "saveCurrentWindowState notifyDragAndDrop");
        DragUtils.dispatchDragEvent(10000, this.dropX, this.dropY, 0, DragUtils.createEmptyClipData());
    }

    /**
     * Reached from handleDragDropState state 0 for a new session. Text is sent with its shadow
     * bitmap, and file drags also snapshot the clip data. An empty bitmap is replaced by the text
     * rendered as a bitmap; an unknown type sends nothing.
     */
    private void sendDragDataToPc() {
        int dragType = DragDropManager2.getInstance().getDragType();
        this.dragDataType = dragType;
        if (dragType == 1) {
            Logger.info(TAG, "sendDragEventToPc text");
            String text = DragDropManager2.getInstance().getDragText();
            Bitmap bitmap = DragDropManager2.getInstance().getBitmap();
            if (isBMPEmpty(bitmap)) {
                Logger.warn(TAG, "sendDragEventToPc bitmap is empty, use textFullAsBitmap!");
                bitmap = DragUtils.textFullAsBitmap(text);
            }
            sendTextDragInfo(text, this.dragDataHash, 0, bitmap);
            return;
        }
        if (dragType != 2) {
            Logger.warn(TAG, "unknown drag drop type: " + this.dragDataType);
            return;
        }
        Logger.info(TAG, "sendDragEventToPc file");
        ClipData clipData = DragDropManager2.getInstance().getClipData();
        this.needSendClipData = new ClipData(clipData);
        Bitmap fileBitmap = DragDropManager2.getInstance().getBitmap();
        String fileText = DragDropManager2.getInstance().getDragText();
        if (isBMPEmpty(fileBitmap)) {
            Logger.warn(TAG, "sendDragEventToPc bitmap is empty, use textFullAsBitmap!");
            fileBitmap = DragUtils.textFullAsBitmap(fileText);
            Logger.info(TAG, " this fulltext bitmap is " + fileBitmap);
        }
        sendFileDragInfo(0, this.dragDataHash, 0, fileBitmap);
    }

    /**
     * A null bitmap sends length 0 with an empty array; any other bitmap is scaled and PNG-encoded
     * first.
     */
    private void sendFileDragInfo(int i2, int i3, int i4, Bitmap bitmap) {
        int length = 0;
        byte[] bitmapBytes = new byte[0];
        if (bitmap != bmpDefault) {
            Logger.info(TAG, "send drag file info to pc with bitmap");
            bitmapBytes = bitmapToByteArray(bitmap);
            length = bitmapBytes.length;
        }
        this.dragSender.onImageChunk(i2, i3, i4, length, bitmapBytes);
    }

    /**
     * The lists given to onFileBatch are the fields themselves, so clearFileList empties them
     * right after the call returns. The wait dialog is shown only if it is not already showing.
     */
    private void sendReleaseToDevice(String str2, List list, List list2, long j2) {
        if (!DragDialogHelper.isWaitDialogShowing()) {
            DragDialogHelper.showWaitDialog(this.mContext, this.dragSender);
        }
        this.dragSender.onFileBatch(str2, list, list2);
        clearFileList();
    }

    /**
     * Sends the event code first and then the lists; as in sendReleaseToDevice, the same list
     * objects are cleared right afterwards.
     */
    private void sendFilesToPc(List list, List list2, long j2, int i2) {
        if (!DragDialogHelper.isWaitDialogShowing()) {
            DragDialogHelper.showWaitDialog(this.mContext, this.dragSender);
        }
        this.dragSender.onDragEvent(i2);
        this.dragSender.onFileLists(list, list2);
        clearFileList();
    }

    /**
     * Always refreshes the clip-data snapshot, but starts a size calculation only for file drags.
     * On the single-thread executor, tasks submitted later, such as handleSendState state 1, run
     * after this calculation unless it is cancelled.
     */
    private void calculateTotalSize(final int stateType) {
        ClipData clipData = DragDropManager2.getInstance().getClipData();
        this.needSendClipData = new ClipData(clipData);
        if (this.dragDataType == 2) {
            Future future = this.calFuture;
            if (future != null && !future.isDone()) {
                this.calFuture.cancel(true);
                Logger.warn(TAG, "old drag calculate TotalSize cancel");
            }
            this.calFuture = this.mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    DragDropManager.this.totalSize = DragDropManager2.getInstance().calculateClipFileSizeOf(DragDropManager.this.needSendClipData, DragDropManager.this.dragSender, stateType);
                }
            });
        }
    }

    /**
     * File names come from DragDropManager2's URI queue, not from clipData, which is only checked
     * for null; totalSize is whatever the executor has stored so far.
     */
    private void sendDragReleasedInfoToPc(ClipData clipData) {
        if (clipData == null) {
            Logger.error(TAG, "sendDragReleasedInfoToPc data is null, return!");
            return;
        }
        Logger.info(TAG, "sendDragReleasedInfoToPc get files size and names start..");
        String fileNamesFromClipData = getFileNamesFromClipData();
        Logger.info(TAG, "sendDragReleasedInfoToPc get files size and names end");
        this.dragSender.onTransferInfo(2, fileNamesFromClipData, this.dragDataHash, this.totalSize);
    }

    /**
     * Same image handling as sendFileDragInfo, but sends the text with the image through
     * onDataChunk.
     */
    private void sendTextDragInfo(String str2, int i2, int i3, Bitmap bitmap) {
        int length = 0;
        byte[] bitmapBytes = new byte[0];
        if (bitmap != bmpDefault) {
            Logger.info(TAG, "send drag file info to pc with bitmap");
            bitmapBytes = bitmapToByteArray(bitmap);
            length = bitmapBytes.length;
        }
        this.dragSender.onDataChunk(str2, i2, i3, length, bitmapBytes);
    }

    public void setDragStart(boolean z) {
        this.dragStart = z;
    }

    public void setShadowVisible(boolean z) {
        DragUtils.setDragShadowVisible(z);
    }

    /**
     * Cleared by status command 2 and hideShadowAndCancelDrag; while false, dragListener ignores
     * every event after ACTION_DRAG_STARTED.
     */
    public void setDropHandling(boolean z) {
        this.dragHandled = z;
    }

    /**
     * Only the value 1 lets setDragStartPending switch connect mode 64.
     */
    public void setExtendMode(int i2) {
        this.m_nDragExtendModeOn = i2;
    }

    public boolean isDropHandling() {
        return this.dragHandled;
    }

    /**
     * Refuses while a held-back left release is outstanding, since the peer's drag may be coming
     * back.
     */
    public void startDragAndDropText(String str2) {
        Logger.debug(TAG, "startDragAndDropText");
        if (str2 == null) {
            Logger.error(TAG, "startDragAndDropText text is null, return!");
            return;
        }
        if (this.isMouseNeedDown) {
            Logger.info(TAG, "DragToPc not Release, may drag back");
            return;
        }
        this.startDragType = 1;
        this.dragText = str2;
        this.isDragPending = true;
        startDragIfPending();
    }

    /**
     * Clears the held-back flag first, then cancels the system drag and sends the left-up itself,
     * so the drag-ended handler does not send a second one.
     */
    public void endDragSession() {
        this.isMouseNeedDown = false;
        cancelSystemDrag();
        VirtualMouseKeyboardManager.getInstance().sendMouseUp(0);
        VirtualMouseKeyboardManager.getInstance().resetDragState();
    }

    /**
     * Sends onFileCount(2) once when the peer was marked as dragging and dragFlag is positive,
     * then clears the mark.
     */
    public void checkDragState(int i2) {
        Logger.info(TAG, "checkDragState drag, mStateType:" + this.peerDraging + ",dragFlag:" + i2);
        if (this.peerDraging && i2 > 0) {
            this.peerDraging = false;
            this.dragSender.onFileCount(2);
        }
    }

    public void clearDragData() {
        DragDropManager2.getInstance().releaseDragResources();
    }

    /**
     * Starts a fixed explicit component with the given action; if the activity is missing, this is
     * only logged.
     */
    public void startPermissionActivity(String str2) {
        Intent intent = new Intent(str2);
        intent.setComponent(new ComponentName("com.hihonor.dorviro", "com.hihonor.moduleBusiness.permission.PermissionRequestActivity"));
        intent.setFlags(268435456);
        try {
            Logger.info(TAG, "start PermissionRequestActivity");
            this.mContext.startActivity(intent);
        } catch (ActivityNotFoundException e2) {
            Logger.info(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Clears sdDragTmpDir before deleting the directory, so a later prepareFileDrop creates a new
     * one.
     */
    public void deinit() {
        Logger.info(TAG, "deinit DragDropManager");
        this.m_Km.release();
        this.dragDataUtil.unregisterDragStartListener();
        removeFloatingWindow();
        DragDropUtils.pendingFiles.clear();
        if (this.mExecutor != null) {
            this.mExecutor.shutdown();
        }
        if (!TextUtils.isEmpty(getsdDragTmpDir())) {
            String str2 = getsdDragTmpDir();
            setsdDragTmpDir("");
            DragDropUtils.deleteRecursively(str2);
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Type 0 records the peer's total size and starts a pending file drag with the file count.
     * Type 1 shows the wait dialog, and types 4 and 5 the progress dialog; all three then forward
     * the type and delete the listed cached files.
     */
    public void handleDragDropFileToAndroid(int i2, String str2, int i3, long size) {
        Logger.info(TAG, "Drag File Pc To Phone type is : " + i2);
        if (i2 != 0) {
            if (i2 == 1) {
                if (!DragDialogHelper.isWaitDialogShowing()) {
                    Logger.info(TAG, " need to start wait dialog");
                    DragDialogHelper.showWaitDialog(this.mContext, this.dragSender);
                }
                this.dragSender.onDragEvent(i2);
                handleDragFileList(str2);
                return;
            }
            if (i2 != 4 && i2 != 5) {
                Logger.warn(TAG, "handleDragDropFileToAndroid type is unknown");
                return;
            }
            if (!DragDialogHelper.isProgressDialogShowing()) {
                Logger.info(TAG, "need to start progress dialog");
                DragDialogHelper.showProgressDialog(this.mContext, this.dragSender);
            }
            this.dragSender.onDragEvent(i2);
            handleDragFileList(str2);
            return;
        }
        Logger.info(TAG, "FileCount : " + i3 + " TotalSize : " + size);
        this.dragSender.onFileSize(size);
        this.totalSizeLong = size;
        startDragAndDropFile(str2, i3);
        DragDropUtils.setCastTotal(i3);
    }

    /**
     * State 3 only marks the peer as dragging. When no local drag is running, DragDropManager2 is
     * reset; missing clip data releases the left button unless the state is 2.
     */
    public void handleDragDropState(int i2) {
        if (i2 == 3) {
            Logger.info(TAG, "handleDragDropState Peer device in drag process");
            this.peerDraging = true;
            return;
        }
        if (!isDragAndDropInProcess()) {
            Logger.info(TAG, "handleDragDropState drag and drop is not in process, return!");
            DragDropManager2.getInstance().resetDragState();
            return;
        }
        if (DragDropManager2.getInstance().getClipData() == null) {
            Logger.error(TAG, "handleDragDropState drag data is null, return!");
            if (i2 != 2) {
                this.m_Km.sendMouseUp(0);
                this.m_Km.resetDragState();
            }
            return;
        }
        // State 0 with the same id sends a repeat flag of 1 and no image; a new id is stored and
        // the full data sent. Either way a size calculation follows for file drags.
        if (i2 == 0) {
            int lastHash = DragDropManager2.getInstance().getDragId();
            Logger.info(TAG, "handleDragDropState mCurrentClipDataHash: " + this.dragDataHash + " lastHash: " + lastHash);
            if (this.dragDataHash == lastHash) {
                Logger.info(TAG, "handleDragDropState same drag session, drag type is: " + this.dragDataType);
                int i3 = this.dragDataType;
                if (i3 == 1) {
                    sendTextDragInfo("", this.dragDataHash, 1, bmpDefault);
                } else if (i3 == 2) {
                    sendFileDragInfo(0, this.dragDataHash, 1, bmpDefault);
                } else {
                    Logger.warn(TAG, "same drag session unknown drag drop type: " + this.dragDataType);
                }
            } else {
                this.dragDataHash = lastHash;
                sendDragDataToPc();
                Logger.info(TAG, "handleDragDropState checkDragDropState finally hide shadow...");
                setShadowVisible(false);
            }
            calculateTotalSize(i2);
            return;
        }
        if (i2 != 2) {
            Logger.warn(TAG, "handleDragDropState stateType:" + i2);
            return;
        }
        // State 2 re-reads the drag type but does not update dragDataHash, so text is sent under
        // the id of the last state-0 session.
        int dragType = DragDropManager2.getInstance().getDragType();
        this.dragDataType = dragType;
        if (dragType == 1) {
            Logger.info(TAG, "sendDragEventToAndroid text");
            String text = DragDropManager2.getInstance().getDragText();
            Bitmap bitmap = DragDropManager2.getInstance().getBitmap();
            if (isBMPEmpty(bitmap)) {
                Logger.warn(TAG, "sendDragEventToPc bitmap is empty, use textFullAsBitmap!");
                bitmap = DragUtils.textFullAsBitmap(text);
            }
            sendTextDragInfo(text, this.dragDataHash, 0, bitmap);
            return;
        }
        if (dragType != 2) {
            return;
        }
        Logger.info(TAG, "sendDragEventToAndroid file");
        calculateTotalSize(i2);
    }

    /**
     * State 0 ends the session; state 1 ends a running drag and sends the release info on the
     * executor, after any queued size calculation; other values send the current file lists with
     * the state as the event code.
     */
    public void handleSendState(int i2) {
        if (i2 == 0) {
            Logger.info(TAG, "not need to transfer, return...");
            endDragSession();
            return;
        }
        if (i2 == 1) {
            Logger.info(TAG, "send drag clipData to parse and return.");
            if (isDragAndDropInProcess()) {
                endDragSession();
            }
            this.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (DragDropManager.this.needSendClipData != null) {
                        DragDropManager dragDropManager = DragDropManager.this;
                        dragDropManager.sendDragReleasedInfoToPc(dragDropManager.needSendClipData);
                    } else {
                        Logger.warn(TAG, "send drag clipData, but mClipDataToBeSend is null");
                        DragDropManager.this.sendDragEventDroppedMsg(0);
                    }
                }
            });
            return;
        }
        Logger.debug(TAG, "send fileList size: " + this.fileUris.size());
        Logger.debug(TAG, "send fileName size: " + this.fileNames.size());
        sendFilesToPc(this.fileUris, this.fileNames, this.totalSize, i2);
    }

    /**
     * Passes the current lists, which sendReleaseToDevice then clears.
     */
    public void handleCrossDeviceRelease(String str2) {
        Logger.info(TAG, "handle cross device drag release command");
        sendReleaseToDevice(str2, this.fileUris, this.fileNames, this.totalSize);
    }

    /**
     * Always cancels the system drag first. Only state 1 goes on, rebuilding the name lists on the
     * executor and sending them with event code 6.
     */
    public void handleCrossDeviceSendState(int i2) {
        cancelSystemDrag();
        if (i2 == 0) {
            Logger.info(TAG, "not need to transfer, return...");
            return;
        }
        if (i2 == 1) {
            this.mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String names = DragDropManager.this.getFileNamesFromClipData();
                    DragDropManager.this.dragSender.onFileInfo(names, DragDropManager.this.fileUris.size(), DragDropManager.this.totalSize);
                    DragDropManager dragDropManager = DragDropManager.this;
                    dragDropManager.sendFilesToPc(dragDropManager.fileUris, dragDropManager.fileNames, dragDropManager.totalSize, 6);
                }
            });
        }
    }

    /**
     * Order matters: m_Km and mWindowManager must be set before addFloatingWindow and any drag
     * start. If the window service is not a WindowManager, no floating view is created.
     */
    public void init(Context context) {
        Logger.info(TAG, "init DragDropManager start.");
        this.mContext = context;
        this.dragDataUtil.registerDragStartListener(context);
        this.m_Km = VirtualMouseKeyboardManager.getInstance();
        this.m_Km.setStatusListener(this.statusListener);
        Object systemService = this.mContext.getSystemService("window");
        if (systemService instanceof WindowManager) {
            this.mWindowManager = (WindowManager) systemService;
        }
        addFloatingWindow();
        this.cancelOnStart = false;
        this.mExecutor = Executors.newSingleThreadExecutor();
        Logger.info(TAG, "init DragDropManager end.");
    }

    public boolean isDragAndDropInProcess() {
        return DragUtils.isDragInProcess();
    }

    /**
     * Stores the drop point and the package under it for later file delivery, then asks the
     * permission activity to handle saving.
     */
    public void onDragUriDropped(int i2, int i3) {
        Logger.info(TAG, "onDragEvent uri Dropped, should send mouse up at pc and transfer file...");
        this.dropX = i2;
        this.dropY = i3;
        notifySaveWindowState();
        savedFilePath = DragDropUtils.getTouchedPackageName(i2, i3, 0);
        startPermissionActivity("com.hihonor.dorviro.SAVE_FILE_ACTION");
    }

    /**
     * Tells the peer about the drop first, then replays a plain-text drag locally, wrapped between
     * the save and clear window-state codes.
     */
    public void onDragTextDropped(int i2, int i3, String str2) {
        Logger.info(TAG, "onDragTextDropped, should send mouse up at pc...");
        if (str2 == null) {
            Logger.error(TAG, "onDragTextDropped text is null, return!");
            return;
        }
        this.dropX = i2;
        this.dropY = i3;
        notifySaveWindowState();
        sendDragEventDroppedMsg(0);
        ClipData.Item item = new ClipData.Item(str2);
        String[] mimeTypes = {"text/plain"};
        notifyDragAndDrop(new ClipData(new ClipDescription("windowscast", mimeTypes), item));
        notifyClearWindowState();
    }

    /**
     * Media-authority URIs are resolved through getMediaFilePath and others through getPath, and
     * empty paths are skipped. Example: "/sdcard/a.jpg" and "/sdcard/d/b.txt" give "a.jpg|b.txt".
     * An empty queue returns "" and leaves the lists unchanged.
     */
    public String getFileNamesFromClipData() {
        Logger.info(TAG, "parseClipDataAndGetFileList..");
        Collection<Uri> uris = DragDropManager2.getInstance().getUriQueue();
        if (uris.isEmpty()) {
            Logger.error(TAG, "uri queue is empty!");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        List paths = new ArrayList<>();
        List names = new ArrayList<>();
        int count = 0;
        for (Uri uri : uris) {
            String path;
            if ("media".equalsIgnoreCase(uri.getAuthority())) {
                path = DragDropUtils.getMediaFilePath(this.mContext, uri);
            } else {
                path = uri.getPath();
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String[] parts = path.split("\\/");
            String name = parts[parts.length - 1];
            paths.add(path);
            names.add(name);
            if (count > 0) {
                sb.append("|");
                sb.append(name);
            } else {
                sb.append(name);
            }
            count++;
        }
        this.fileUris = paths;
        this.fileNames = names;
        Logger.info(TAG, "uri num is: " + count);
        return sb.toString();
    }

    /**
     * The cast total is set to the list size and the current index counts from 1. Example: three
     * paths give hasMore 1, 1 and 0, and since flag is always 0, only the last file counts as the
     * final one.
     */
    public void onFilesReceived(List fileList) {
        if (fileList != null && fileList.size() != 0) {
            DragDropUtils.setCastTotal(fileList.size());
            for (int index = 0; index < fileList.size(); index++) {
                DragDropUtils.setCastCurrent(index + 1);
                String path = (String) fileList.get(index);
                int separatorIndex = path.lastIndexOf(File.separatorChar);
                int hasMore = 1;
                String name = path.substring(separatorIndex + 1);
                if (index == DragDropUtils.getCastTotal() - 1L) {
                    hasMore = 0;
                }
                prepareFileDrop(hasMore, 0, name);
            }
            getInstance().notifyClearWindowState();
            return;
        }
        Logger.warn(TAG, "fileList is null, return");
    }

    /**
     * Drop type 1 becomes 2 when free space on external storage is below totalSizeLong. Example:
     * 500 MB needed with 300 MB free sends 2.
     */
    public void sendDragEventDroppedMsg(int i2) {
        Logger.info(TAG, "will sendDragEventDroppedMsg, dropType : " + i2);
        if (i2 == 1 && DragDropUtils.getAvailableStorage(EXTERNAL_STORAGE_PATH) < this.totalSizeLong) {
            Logger.error(TAG, "storage not enough, overload.");
            i2 = 2;
        }
        this.dragSender.onRetry(i2);
    }

    /**
     * Skipped while a cancel-on-start is pending, so a drag that will be cancelled is not
     * announced to the peer.
     */
    public void sendMouseDownCmdOnDragStart() {
        if (this.cancelOnStart) {
            Logger.debug(TAG, "sendMouseDownCmdOnDragStart DragNeedCancelOnStart, return!");
            return;
        }
        this.dragSender.onFileCount(3);
    }

    public void setDragFileListener(DragFileListener dragFileListener) {
        this.dragSender = dragFileListener;
    }

    /**
     * Acts only when extend mode is on and the value changes, so repeated calls do not set or
     * unset connect mode 64 twice.
     */
    public void setDragStartPending(boolean z) {
        if (this.m_nDragExtendModeOn == 1 && this.m_bDragExtendMode != z) {
            this.m_bDragExtendMode = z;
            Logger.info(TAG, "set extend dragMode= " + this.m_bDragExtendMode);
            if (this.m_bDragExtendMode) {
                CommUtils.setDeviceConnectMode(64);
            } else {
                CommUtils.unsetDeviceConnectMode(64);
            }
        }
    }

    /**
     * Holder class whose static field is created on first use, giving the single instance without
     * locking inside getInstance.
     */
    private abstract static class InstanceHolder {
        private static final DragDropManager INSTANCE = new DragDropManager();

        static DragDropManager getInstance() {
            return INSTANCE;
        }
    }
}
