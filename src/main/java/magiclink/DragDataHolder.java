/*
 * Keeps one process-wide holder for a device-to-device link built on the session service. It
 * registers connect and business session servers, opens byte, stream and file sessions to a peer,
 * and routes incoming bytes, stream data, file progress and session state to listener callbacks.
 * The session listener sorts each opened session by its session name and flags into the connect,
 * byte, main stream, cross-peer stream, file or conflict slot, and records it in a channel-id map.
 * A private handler thread serializes lease renewal, outgoing stream sends, a debounced heartbeat
 * and an inactivity timeout. init must run before any session or send method, since the listener
 * and the senders use the servers and handler it sets up.
 */
package magiclink;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.util.CommUtils;
import app.util.DorviRoLog;

import com.hihonor.android.app.HiTrace;
import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.sessionservice.ISessionListenerST;
import com.hihonor.hwddmp.sessionservice.SessionST;
import com.hihonor.hwddmp.sessionservice.SessionServiceST;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DragDataHolder {
    private static final String TAG = "MagicLinkProxy";
    /**
     * Guards onSessionOpened and onSessionClosed against each other and is also the lock for
     * creating the singleton in getInstance; the other listener callbacks and the public methods
     * read and write the same fields without it.
     */
    private static final Object sessionLock = new Object();
    /**
     * Serializes starting and stopping the handler thread so that handler and handlerThread change
     * together.
     */
    private static final Object handlerLock = new Object();
    /**
     * Keep-alive payload, sent on whichever stream the current mode selects when the handler gets
     * message 5.
     */
    private static final byte[] heartbeatBytes = new byte[]{6, 1};
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile DragDataHolder instance = null;
    /**
     * Maps the id returned by a successful business sendBytes to the messageFlag it was sent with,
     * so onSendBytesResult can report a late failure against the right message; each entry is
     * removed when its result arrives.
     */
    private final ConcurrentHashMap pendingSendResults = new ConcurrentHashMap();
    /**
     * Passed to the attach UI when a failed transfer is reported through handleDragState.
     */
    private Context context;
    private SessionST connectSession = null;
    private SessionST businessByteSession = null;
    private SessionST peerStreamSession = null;
    private SessionST crossPeerStreamSession = null;
    private SessionST fileSession = null;
    private SessionST conflictSession = null;
    private boolean fileSending = false;
    /**
     * Set by init, where a connect starts, and cleared by finishConnectProcess.
     */
    private boolean connectProcessing = true;
    /**
     * Must be set through setScanListener before any file session opens or closes, since every use
     * calls it without a null check.
     */
    private ScanListener transferUi;
    /**
     * May be null; every use checks it first.
     */
    private GestureListener dragListener;
    /**
     * Set by init and called without null checks from the listener and the open methods.
     */
    private DeviceListener callback;
    private TraceListener sessionSink;
    /**
     * 3 selects the main peer stream and 4 the cross-peer stream; it starts at 0 until an open
     * method or setMainPeerMode sets it.
     */
    private int mode;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Channel id to session for every session that gets a lease or must be closed by
     * closeOpenSessions; keys are the long channel ids.
     */
    private ConcurrentHashMap sessionMap = new ConcurrentHashMap();
    /**
     * Device of the current peer; sessions from any other device become conflicts or cross-peer
     * streams, and it is cleared when the peer's business sessions close.
     */
    private String peerDeviceId;
    /**
     * Derived from roleType in setRoleType; it picks which failure UI is shown when a file session
     * closes unexpectedly.
     */
    private short systemType;
    private int roleType = 0;
    /**
     * Business sessions to the current peer still expected to close after closeOpenSessions;
     * onSessionClosed counts it down.
     */
    private int peerSessionCount = 0;
    private boolean closingAll = false;
    /**
     * This flag, crossStreamReady and streamSendEnabled gate the heartbeat: the relevant readiness
     * flag and streamSendEnabled must both be true before a send or setter schedules the next one.
     */
    private boolean mainStreamReady = true;
    private boolean crossStreamReady = true;
    private boolean streamSendEnabled = true;
    /**
     * Set by each sendStreamData and cleared by handler message 6; while false, a due heartbeat is
     * dropped.
     */
    private boolean userActive = false;

    /**
     * One listener serves both session servers; opened and closed events run under sessionLock,
     * the other callbacks do not.
     */
    private ISessionListenerST sessionListener = new ISessionListenerST() {
        @Override
        public int onSessionOpened(SessionST sessionST) {
            synchronized (sessionLock) {
                DorviRoLog.info(TAG, "onSessionOpened, session = " + sessionST);
                if (sessionST == null) {
                    DorviRoLog.error(TAG, "onSessionOpen, but sessionST is null");
                    return 0;
                }
                // Connect session with flags 2. A session from a device other than the current
                // peer is parked in conflictSession and reported through onReady instead of
                // replacing the peer. The accepted one goes into sessionMap directly, so no lease
                // message is posted for it here.
                if ("com.hihonor.dorviro.connect".equals(sessionST.getMySessionName())
                        && sessionST.getFlags() == 2) {
                    DorviRoLog.info(TAG, "Get connectByteSession");
                    if (peerDeviceId != null && !peerDeviceId.equals(sessionST.getPeerDeviceId())) {
                        DorviRoLog.info(TAG, "conflict connect session opened");
                        conflictSession = sessionST;
                        callback.onReady();
                        return 0;
                    }
                    sessionSink.onTrace(HiTrace.getId());
                    callback.onMessage(sessionST.getPeerDeviceId());
                    connectSession = sessionST;
                    peerDeviceId = sessionST.getPeerDeviceId();
                    sessionMap.put(sessionST.getChannelId(), sessionST);
                }
                // Business byte session (flags 2): accepted when no peer is set yet or it comes
                // from the peer, in which case it also sets the peer; otherwise it becomes the
                // conflict session.
                if ("com.hihonor.dorviro.business".equals(sessionST.getMySessionName())
                        && sessionST.getFlags() == 2) {
                    DorviRoLog.info(TAG, "Get businessByteSession");
                    if (peerDeviceId == null || peerDeviceId.equals(sessionST.getPeerDeviceId())) {
                        businessByteSession = sessionST;
                        peerDeviceId = sessionST.getPeerDeviceId();
                        callback.onMessage(peerDeviceId);
                        putSessionAndNotify(sessionST);
                    } else {
                        DorviRoLog.info(TAG, "conflict connect session opened");
                        conflictSession = sessionST;
                        callback.onReady();
                        return 0;
                    }
                }
                // Stream session (flags 64). One from the current peer fills the main stream slot;
                // one from any other device fills the cross-peer slot and triggers onStart. Both,
                // and one with no device id, are still recorded and leased.
                if ("com.hihonor.dorviro.business".equals(sessionST.getMySessionName())
                        && sessionST.getFlags() == 64) {
                    DorviRoLog.info(TAG, "Get businessStreamSession");
                    if (sessionST.getPeerDeviceId() != null
                            && sessionST.getPeerDeviceId().equals(peerDeviceId)) {
                        peerStreamSession = sessionST;
                    } else if (sessionST.getPeerDeviceId() != null
                            && !sessionST.getPeerDeviceId().equals(peerDeviceId)) {
                        crossPeerStreamSession = sessionST;
                        callback.onStart();
                    } else {
                        DorviRoLog.info(TAG, "Get businessStreamSession, but peerDeviceId is null");
                    }
                    putSessionAndNotify(sessionST);
                }
                // File session (flags 4): marks a transfer in progress and posts message 2 at
                // once, so the first file lease is taken on the handler thread, which then keeps
                // renewing it.
                if ("com.hihonor.dorviro.business".equals(sessionST.getMySessionName())
                        && sessionST.getFlags() == 4) {
                    DorviRoLog.info(TAG, "Get businessFileSession");
                    fileSending = true;
                    fileSession = sessionST;
                    putSessionAndNotify(sessionST);
                    handler.sendEmptyMessage(2);
                }
            }
            return 0;
        }

        @Override
        public void onSessionClosed(SessionST sessionST) {
            synchronized (sessionLock) {
                // A null session is reported as alert kind 4 with code 0.
                if (sessionST == null) {
                    DorviRoLog.error(TAG, "onSessionClosed : sessionST is null");
                    callback.onAlert((short) 4, 0);
                    return;
                }

                DorviRoLog.info(TAG,
                        "onSessionClose: " + sessionST.getMySessionName() + " will be closed, Flags is: "
                                + sessionST.getFlags() + ", mSessionMap.size: " + sessionMap.size()
                                + ", mSessionMapSize = " + peerSessionCount);
                // Removing the channel first makes its lease chain stop at the next run, because
                // applySessionLease ends on a missing entry.
                sessionMap.remove(sessionST.getChannelId());

                // File session
                if (sessionST.getFlags() == 4) {
                    DorviRoLog.info(TAG, "SessionST type is FileSession, return!");
                    // An unexpected close during a transfer (not closed by the user, fileSending
                    // still set) reports an error: systemType 2 shows onError and 1 shows onOpen,
                    // then handleDragState(2) notifies the failure and clears fileSending. The
                    // pending file lease message is dropped in every case.
                    if (fileSending && !sessionST.getIsClosedByUser()) {
                        if (systemType == 2) {
                            transferUi.onError();
                        } else {
                            transferUi.onOpen();
                        }
                        handleDragState((short) 2, sessionST.getErrorCode(), false);
                    }
                    transferUi.onConnected();
                    transferUi.onScanStop();
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    return;
                }

                // While the connect phase runs, until finishConnectProcess, closing the peer's
                // connect session reports its error code through onStatus.
                if (connectProcessing && "com.hihonor.dorviro.connect"
                        .equals(sessionST.getMySessionName())
                        && sessionST.getPeerDeviceId().equals(peerDeviceId)) {
                    callback.onStatus(sessionST.getErrorCode());
                } else if ("com.hihonor.dorviro.business".equals(sessionST.getMySessionName())) {
                    // A business session of the current peer. After closeOpenSessions each close
                    // counts down: with three sessions the first two closes give onToggle(false)
                    // and the third gives onToggle(true), onAlert(3) and clears the peer. Without
                    // closingAll a single close reports the disconnect at once.
                    if (sessionST.getPeerDeviceId() != null && sessionST.getPeerDeviceId().equals(peerDeviceId)) {
                        peerSessionCount--;
                        if (closingAll) {
                            if (peerSessionCount == 0) {
                                DorviRoLog.info(TAG, "session close, mSessionMapSize : " + peerSessionCount);
                                callback.onToggle(true);
                                callback.onAlert((short) 3, sessionST.getErrorCode());
                                closingAll = false;
                                peerDeviceId = null;
                            } else {
                                callback.onToggle(false);
                            }
                        } else {
                            callback.onAlert((short) 3, sessionST.getErrorCode());
                            peerDeviceId = null;
                        }
                    } else if (sessionST.getFlags() == 64
                            && crossPeerStreamSession != null
                            && sessionST.getPeerDeviceId() != null
                            && sessionST.getPeerDeviceId().equals(crossPeerStreamSession.getPeerDeviceId())
                            && mode == 4) {
                        // A cross-peer stream close stops cross-peer use only while mode is 4.
                        callback.onStop();
                    } else {
                        DorviRoLog.warn(TAG, "other session close");
                    }
                    // onReset follows any cross-peer stream close, whatever the mode.
                    if (sessionST.getFlags() == 64
                            && crossPeerStreamSession != null
                            && sessionST.getPeerDeviceId() != null
                            && sessionST.getPeerDeviceId().equals(crossPeerStreamSession.getPeerDeviceId())) {
                        callback.onReset();
                    }
                } else {
                    DorviRoLog.info(TAG, "session close, but not disconnect");
                }
            }
        }

        @Override
        public void onSessionReconnecting(SessionST sessionST, int i) {
            DorviRoLog.info(TAG, "onSessionReconnecting, sessionST: " + sessionST);
            callback.onMode(i);
        }

        @Override
        public void onSessionReconnected(SessionST sessionST) {
            // The reconnected session is put back in the map and a lease message posted, which
            // restarts its lease chain.
            DorviRoLog.info(TAG, "onSessionReconnected, sessionST: " + sessionST);
            callback.onFinish();
            putSessionAndNotify(sessionST);
        }

        @Override
        public void onSessionReconnectFailed(SessionST sessionST, int reason) {
            DorviRoLog.info(TAG, "onSessionReconnectFailed, sessionST: " + sessionST + ", errCode= " + reason);
            callback.onLevel(reason);
        }

        @Override
        public void onBytesReceived(SessionST sessionST, byte[] bytes) {
            // The flag tells the callback whether the bytes came from the current peer rather than
            // a conflict or cross-peer session.
            callback.onData(bytes, sessionST.getPeerDeviceId().equals(peerDeviceId));
        }

        @Override
        public void onMessageReceived(SessionST sessionST, byte[] bytes) {
            DorviRoLog.info(TAG, "mSessionListener onMessageReceived");
        }

        @Override
        public void onStreamReceived(SessionST sessionST, byte[] bytes) {
            //接收对端的数据流
            callback.onData(bytes, true);
        }

        @Override
        public void onVideoReceived(SessionST sessionST, byte[] bytes) {
            //接收对端的视频流数据
        }

        @Override
        public void onAudioReceived(SessionST sessionST, byte[] bytes) {
            //接收对端的音频流数据
        }

        @Override
        public void onCommandReceived(SessionST sessionST, byte[] bytes) {

        }

        @Override
        public void onTransError(SessionST sessionST, int errorCode) {
            DorviRoLog.error(TAG, "onTransError : " + errorCode);
        }

        @Override
        public void onSendMessageResult(SessionST sessionST, int i, int i1) {
        }

        @Override
        public void onSendBytesResult(SessionST sessionST, int bytesId, int errorCode) {
            DorviRoLog.debug(TAG, "onSendBytesResult code : " + errorCode + " bytesId : " + bytesId);
            // Failures that only become known after sendBytes returned are matched here against
            // pendingSendResults.
            processSendBytesResult(bytesId, errorCode);
        }

        @Override
        public void onSendCommandResult(SessionST sessionST, int i, int i1) {
        }

        @Override
        public void onSendVideoResult(SessionST sessionST, int i, int i1) {

        }

        @Override
        public void onSendAudioResult(SessionST sessionST, int i, int i1) {

        }

        @Override
        public void onNetworkDetect(SessionST sessionST, String s) {
        }

        @Override
        public void onSendFileFinished(SessionST sessionST, int errCode, List list) {
            DorviRoLog.info(TAG, "onSendFileFinished errCode : " + errCode);
            // Only roles 2 and 6 react: the scan UI restarts and state 1 is reported; the error
            // code is logged but not passed on.
            if (roleType == 2 || roleType == 6) {
                transferUi.onScanStart();
                handleDragState((short) 1, 0, false);
            }
        }

        @Override
        public void onReceiveFileFinished(SessionST sessionST, int errCode, List list, int i1) {
            DorviRoLog.info(TAG, "onReceiveFileFinished");
            // Every received file list reaches the UI; roles 4 and 5 close the transfer view,
            // others return to the connected view, and state 1 is reported in every case.
            transferUi.onDevicesFound(list);
            if (roleType == 5 || roleType == 4) {
                transferUi.onScanStop();
                transferUi.onClose();
            } else {
                transferUi.onConnected();
            }
            handleDragState((short) 1, 0, false);
        }

        @Override
        public void onReceiveFileProgress(SessionST sessionST, long id, long fileSize) {
            // Role 5 only. The percentage is computed in long before the cast, e.g. id 512 and
            // fileSize 2048 give 51200 / 2048 = 25; the fileSize > 0 test avoids division by zero.
            if (roleType == 5 && fileSize > 0) {
                transferUi.onProgress((int) ((id * 100) / fileSize));
            }
        }

        @Override
        public boolean onDataAvailable(SessionST sessionST, int i) {
            DorviRoLog.info(TAG, "onDataAvailable, status " + i);
            // Returns false for every status.
            return false;
        }
    };

    /**
     * Returns true at once if both handler and thread exist. Otherwise it starts a thread named
     * sessionLeaseHandler and builds a SessionHandler on its looper; getLooper waits for the
     * started thread, so null means the thread ended before looping.
     */
    private boolean startHandlerThread() {
        synchronized (handlerLock) {
            if (handlerThread != null && handler != null) {
                DorviRoLog.info(TAG, "handlerThread has exist");
                return true;
            }
            DorviRoLog.info(TAG, "startHandlerThread");
            handlerThread = new HandlerThread("sessionLeaseHandler");
            handlerThread.start();
            if (handlerThread.getLooper() != null) {
                handler = new SessionHandler(handlerThread.getLooper());
                return true;
            } else {
                DorviRoLog.error(TAG, "startHandlerThread failed threadHandler is null");
                return false;
            }
        }
    }

    /**
     * quitSafely lets messages already due run, join waits up to 2 seconds, and the finally block
     * clears pending messages and both fields even if the wait is interrupted, so a later
     * startHandlerThread builds fresh ones.
     */
    private void stopHandlerThread() {
        synchronized (handlerLock) {
            DorviRoLog.info(TAG, "stopHandlerThread");
            try {
                handlerThread.quitSafely();
                handlerThread.join(2000L);
            } catch (InterruptedException e) {
                DorviRoLog.error(TAG, "stopHandlerThread exception: " + e);
            } finally {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                    DorviRoLog.info(TAG, "reset handler null");
                }
                handlerThread = null;
            }
        }
    }

    private void createSessionServers() {
        // Both servers share the one listener; only the business server is given the drag-drop
        // cache directory. Only the first failing result is logged.
        int connectSessionResult = SessionServiceST.createSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.connect", sessionListener);
        int businessSessionResult = SessionServiceST.createSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.business", sessionListener, CommUtils.getDragDropCacheDir());
        if (connectSessionResult != 0) {
            DorviRoLog.error(TAG, "createConnectSessionServer failed result = " + connectSessionResult);
        } else if (businessSessionResult != 0) {
            DorviRoLog.error(TAG, "createBusinessSessionServer failed result = " + businessSessionResult);
        } else {
            DorviRoLog.info(TAG, "createSessionServer success");
        }
    }

    private void removeSessionServers() {
        DorviRoLog.info(TAG, "removeSessionServer");
        // Removes both servers and then unbinds the service; releaseRemoteService performs only
        // the unbind.
        SessionServiceST.removeSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.connect");
        SessionServiceST.removeSessionServer("com.hihonor.dorviro", "com.hihonor.dorviro.business");
        SessionServiceST.unbindRemoteService("com.hihonor.dorviro");
    }

    private void sendConnectBytes(byte[] bytes) {
        // An immediate negative result is reported with flag 3, so dragListener.onPage receives
        // it. The returned id is not tracked, so a later result for it finds no entry.
        if (connectSession != null && connectSession.isAlive()) {
            int res = connectSession.sendBytes(bytes);
            DorviRoLog.debug(TAG, "send connect byte data res : " + res);
            handleSendFailure(res, 3);
        } else {
            DorviRoLog.error(TAG, "sSessionST is null or dead");
        }
    }

    private void sendBusinessBytes(byte[] bytes, int messageFlag) {
        if (businessByteSession != null && businessByteSession.isAlive()) {
            // A negative return is an immediate failure for handleSendFailure; a non-negative one
            // is a send id kept with its flag until onSendBytesResult arrives.
            int res = businessByteSession.sendBytes(bytes);
            DorviRoLog.debug(TAG, "send business byte data res : " + res + " messageFlag : " + messageFlag);
            handleSendFailure(res, messageFlag);
            if (res >= 0) {
                pendingSendResults.put(res, messageFlag);
            }
        } else {
            DorviRoLog.error(TAG, "mBusinessByteSessionST is null or dead");
        }
    }

    private void processSendBytesResult(int bytesId, int errorCode) {
        // Looks up and removes the flag for the reported id; unknown ids return at once. Only
        // failures with a listener are reported: flag 107 gives 107 / 100 = 1 and onScroll(7,
        // code), flag 412 gives 412 / 200 = 2 and onSeek(12, code); flags in neither range are
        // dropped.
        if (!pendingSendResults.containsKey(bytesId)) {
            return;
        }
        Integer sendBytesType = (Integer) pendingSendResults.get(bytesId);
        pendingSendResults.remove(bytesId);

        if (sendBytesType == null) {
            return;
        }

        if (errorCode != 0 && dragListener != null) {
            if (sendBytesType / 100 == 1) {
                int messageFlag = sendBytesType % 100;
                DorviRoLog.error(TAG, "[DragPcWinTag] processSendBytesResult: send msg failed, msgId: "
                        + messageFlag + ", resultCode: " + errorCode);
                dragListener.onScroll(messageFlag, errorCode);
            } else if (sendBytesType / 200 == 2) {
                int messageFlag = sendBytesType % 200;
                DorviRoLog.error(TAG, "[DragPhoneWinTag] processSendBytesResult: send msg failed, msgId: "
                        + messageFlag + ", resultCode: " + errorCode);
                dragListener.onSeek(messageFlag, errorCode);
            }
        }
    }

    private void sendMainStream(byte[] data) {
        // Each send pushes the heartbeat to 50 ms after the latest send. A heartbeat sent through
        // here reschedules itself the same way, so heartbeats repeat about every 50 ms while the
        // user is active and both flags stay true.
        if (peerStreamSession != null && peerStreamSession.isAlive()) {
            peerStreamSession.sendStream(data);
            if (mainStreamReady && streamSendEnabled) {
                //连续发送小包的时候避免过量的发送，设置50ms延时发送
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 50);
            }
        } else {
            DorviRoLog.error(TAG, "mMainStreamSessionST sSessionST is null or dead,sendMainStream fail");
        }
    }

    private void sendCrossPeerStream(byte[] data) {
        // Same scheduling as sendMainStream, gated by crossStreamReady instead of mainStreamReady.
        if (crossPeerStreamSession != null && crossPeerStreamSession.isAlive()) {
            crossPeerStreamSession.sendStream(data);
            if (crossStreamReady && streamSendEnabled) {
                //连续发送小包的时候避免过量的发送，设置50ms延时发送
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 50);
            }
        } else {
            DorviRoLog.error(TAG,
                    "mCrossPeerStreamSessionST sSessionST is null or dead,sendCrossPeerStream fail");
        }
    }

    private void handleSendFailure(int res, int messageFlag) {
        // Maps an immediate negative send result to a listener call. Flags 100 to 199 go to
        // onScroll with the flag mod 100 and return. Flags 400 to 599 go to onSeek with the flag
        // mod 200 and then continue into the switch, reaching its default and onGestureEnd. Flags
        // 2 to 5 pick onIndex, onPage or onResize with 1 or 2; any other flag gives onGestureEnd.
        if (res < 0 && dragListener != null) {
            DorviRoLog.warn(TAG, "send data error res: " + res + ", messageFlag: " + messageFlag);
            if (messageFlag / 100 == 1) {
                int msgId = messageFlag % 100;
                dragListener.onScroll(msgId, res);
                return;
            }
            if (messageFlag / 200 == 2) {
                int msgId = messageFlag % 200;
                dragListener.onSeek(msgId, res);
            }
            switch (messageFlag) {
                case 2:
                    dragListener.onIndex(res);
                    break;
                case 3:
                    dragListener.onPage(res);
                    break;
                case 4:
                    dragListener.onResize(res, 1);
                    break;
                case 5:
                    dragListener.onResize(res, 2);
                    break;
                default:
                    dragListener.onGestureEnd();
                    break;
            }
        }
    }

    private void putSessionAndNotify(SessionST sessionST) {
        // Posts message 1 with the channel id so the first lease is taken right away on the
        // handler thread; handler is used without a null check, so init must have started it.
        long channelId = sessionST.getChannelId();
        sessionMap.put(channelId, sessionST);
        Message renewMsg = new Message();
        renewMsg.what = 1;
        renewMsg.obj = channelId;
        handler.sendMessage(renewMsg);
    }

    private void applySessionLease(long channelId) {
        // Runs on the handler thread. A session missing from the map ends its chain, and a dead
        // one is also removed; otherwise it takes a lease of 10 and posts the same message again
        // after 540000 ms, which is every 9 minutes.
        SessionST lastTimeSession = (SessionST) sessionMap.get(channelId);
        DorviRoLog.info(TAG, "apply lease session " + channelId);
        if (lastTimeSession == null) {
            DorviRoLog.error(TAG, "apply lease session is null or not alive");
            return;
        } else if (!lastTimeSession.isAlive()) {
            sessionMap.remove(channelId);
            return;
        }
        int res = lastTimeSession.leaseSession(10);
        DorviRoLog.info(TAG, "apply lease session res : " + res);

        if (handler != null) {
            Message renewMsg = new Message();
            renewMsg.what = 1;
            renewMsg.obj = channelId;
            handler.sendMessageDelayed(renewMsg, 540000L);
        }
    }

    private void renewFileSessionLease() {
        // The same chain for the file session using message 2; removeMessages first keeps a single
        // pending renewal even when the open event posted another.
        DorviRoLog.info(TAG, "apply lease file session");
        if (fileSession == null || !fileSession.isAlive()) {
            DorviRoLog.error(TAG, "mBusinessFileSessionST is null or not alive");
            return;
        }
        int res = fileSession.leaseSession(10);
        DorviRoLog.info(TAG, "lease business file session res : " + res);

        if (handler != null) {
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 540000L);
        }
    }

    private void reportOpenError(int errorCode) {
        // Turns an open failure code into an event kind for the callback. The tests run in order,
        // so a code matching an earlier branch never reaches a later one, and any unmatched code
        // reports kind 9.
        if (errorCode == 401013) {
            callback.onEvent((short) 5, errorCode);
        } else if (errorCode == 401025) {
            callback.onEvent((short) 4, errorCode);
        } else if (CommUtils.isRetryErrorCode(errorCode)) {
            callback.onEvent((short) 10, errorCode);
        } else if (errorCode == 600025
                || errorCode == 610025
                || errorCode == 620025
                || errorCode == 630025) {
            callback.onEvent((short) 11, errorCode);
        } else if (errorCode == 600012
                || errorCode == 610012
                || errorCode == 620012
                || errorCode == 630012) {
            callback.onEvent((short) 12, errorCode);
        } else {
            callback.onEvent((short) 9, errorCode);
        }
    }

    private boolean openBusinessSession(String deviceId, int flag, SessionST sessionST) {
        // Opens a business session of the given flag type with reconnect policy 1 and returns true
        // only if it comes back alive. The returned session is not stored here. On failure the
        // code comes from the session if one was returned, otherwise from the service, and
        // reportOpenError turns it into an event.
        SessionAttribute sa = new SessionAttribute(flag);
        sa.setAttribute(1, new int[]{3});
        sa.setAttribute(6, new int[]{4});
        sa.setMinBandwidth(5);
        sa.setReconnectPolicy(1);
        SessionST newSessionST =
                SessionServiceST.openSession("com.hihonor.dorviro.business",
                        "com.hihonor.dorviro.business", deviceId, sa);

        if (newSessionST != null && newSessionST.isAlive()) {
            DorviRoLog.info(TAG, "connectOpenSession success, return true");
            return true;
        }

        DorviRoLog.error(TAG, "connectOpenSession sSessionST is null or dead");
        int errorCode;
        if (newSessionST != null) {
            errorCode = newSessionST.getErrorCode();
            DorviRoLog.error(TAG, "connectOpenSession failed, errorCode : " + errorCode);
            reportOpenError(errorCode);
        } else {
            errorCode = SessionServiceST.getErrorCode();
            DorviRoLog.error(TAG, "connectOpenSession session is null, errorCode : " + errorCode);
            reportOpenError(errorCode);
        }
        return false;
    }

    private void closeFileSession() {
        // Called on its own thread from closeFileTransport.
        SessionServiceST.closeSession(fileSession);
    }

    private void notifyDragState(short state, int errorCode) {
        if (dragListener != null) {
            // Forwards the state with the current systemType; skipped when no listener is set.
            dragListener.onGesture(state, systemType, errorCode);
        }
    }

    /**
     * Runs on the sessionLeaseHandler thread, so leases, stream sends and heartbeats are
     * serialized there. Messages 3 and 4 carry the bytes in obj, and only byte arrays are sent.
     */
    private class SessionHandler extends Handler {
        SessionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    renewFileSessionLease();
                    break;
                case 1:
                    applySessionLease((Long) msg.obj);
                    break;
                case 3:
                    if (msg.obj instanceof byte[]) {
                        byte[] data = (byte[]) msg.obj;
                        sendMainStream(data);
                    }
                    break;
                case 4:
                    if (msg.obj instanceof byte[]) {
                        byte[] data = (byte[]) msg.obj;
                        sendCrossPeerStream(data);
                    }
                    break;
                case 5:
                    // A heartbeat that comes due after the inactivity timeout is dropped, which
                    // ends the self-rescheduling loop until sendStreamData marks the user active
                    // again.
                    if (!userActive) {
                        break;
                    }
                    // Mode 3 uses the main stream; any other mode, 4 or the initial 0, uses the
                    // cross-peer stream.
                    if (mode == 3) {
                        sendMainStream(heartbeatBytes);
                    } else {
                        sendCrossPeerStream(heartbeatBytes);
                    }
                    break;
                case 6:
                    userActive = false;
                    DorviRoLog.info(TAG, "more than 5 minutes no operating mouse or keyboard");
                    break;
                default:
                    DorviRoLog.info(TAG, "unknown msg type...");
                    break;
            }
        }
    }

    public void closeFileTransport() {
        // fileSending is cleared first, so the onSessionClosed that follows reports no transfer
        // error. Roles 4 and 5 close the scan UI, others return to the connected view. The close
        // runs on a new thread, so this returns without waiting for it.
        fileSending = false;
        DorviRoLog.info(TAG, "closeFileTransportAndDialog:" + roleType);
        if (roleType == 5 || roleType == 4) {
            transferUi.onScanStop();
        } else {
            transferUi.onConnected();
        }

        if (this.fileSession == null || !this.fileSession.isAlive()) {
            DorviRoLog.error(TAG, "file session is null or dead, return!");
            return;
        }

        new Thread(() -> closeFileSession()).start();

        DorviRoLog.info(TAG, "file session closed!");
    }

    public void closeOpenSessions() {
        // First counts the business sessions to the current peer, which onSessionClosed counts
        // down to find the last close; closingAll is set only if there is at least one. Then every
        // mapped session is closed and the map cleared. The conflict session is not in the map, so
        // it is not closed here.
        DorviRoLog.warn(TAG, "closeOpenSession mSessionMap " + sessionMap.size());
        peerSessionCount = 0;
        for (Object obj : sessionMap.values()) {
            SessionST sessionSTMap = (SessionST) obj;
            if (sessionSTMap != null && sessionSTMap.getMySessionName()
                    .equals("com.hihonor.dorviro.business") && sessionSTMap.getPeerDeviceId() != null
                    && sessionSTMap.getPeerDeviceId().equals(peerDeviceId)) {
                peerSessionCount++;
            }
        }
        closingAll = peerSessionCount > 0;
        for (Object obj : sessionMap.values()) {
            SessionST sessionSTMap = (SessionST) obj;
            SessionServiceST.closeSession(sessionSTMap);
        }
        sessionMap.clear();
    }

    public boolean connectToPeer(String deviceId) {
        // peerDeviceId is set before opening, so onSessionOpened treats sessions from this device
        // as the peer rather than as conflicts. The stream session opens first; if it fails the
        // byte session is not tried and false is returned. Otherwise the result is that of the
        // byte session.
        DorviRoLog.info(TAG, "connectOpenSession Start");
        peerDeviceId = deviceId;
        boolean isStreamSessionOpen =
                openBusinessSession(deviceId, 64, peerStreamSession);
        if (!isStreamSessionOpen) {
            return false;
        }
        DorviRoLog.info(TAG, "connectOpenSession mPeerStreamSessionST = " + peerStreamSession);

        boolean isByteSessionOpen =
                openBusinessSession(deviceId, 2, businessByteSession);
        DorviRoLog.info(TAG, "connectOpenSession mBusinessByteSessionST = " + businessByteSession);
        return isByteSessionOpen;
    }

    /**
     * Servers are removed before the handler thread stops. Stopping it drops any pending lease,
     * heartbeat and inactivity messages. Open sessions are not closed here. The session's trace id
     * ends with it, so the next session reports without it until its own arrives.
     */
    public void deinit() {
        DorviRoLog.info(TAG, "deinit current session size: " + sessionMap.size());
        transferUi.onConnected();
        transferUi.onScanStop();
        removeSessionServers();
        peerSessionCount = 0;
        peerDeviceId = null;
        sessionSink.onTrace(null);
        // Stream sends are re-enabled so the next init starts from the default.
        streamSendEnabled = true;
        stopHandlerThread();
    }

    public void handleDragState(short state, int resultCode, boolean fromDialog) {
        // State 2 is a failure and reaches the listener and the attach UI only while a file
        // transfer is in progress; state 1 always notifies; other states only log. fileSending is
        // cleared in every case, so a second call for the same transfer does not repeat the
        // failure.
        DorviRoLog.info(TAG, "handle drag state : " + state + ", systemType : " + systemType
                + ", roleType : " + roleType);
        switch (state) {
            case 2: {
                if (fileSending) {
                    notifyDragState(state, resultCode);
                    transferUi.onAttach(context, fromDialog);
                }
                break;
            }
            case 1: {
                notifyDragState(state, resultCode);
                break;
            }
            default:
                DorviRoLog.info(TAG, "handle drag state cancel drag..");
                break;
        }
        fileSending = false;
    }

    public void init(Context ctx, DeviceListener listener, TraceListener traceListener) {
        context = ctx;
        callback = listener;
        sessionSink = traceListener;
        streamSendEnabled = true;
        connectProcessing = true;
        // The handler thread must exist before the servers, because opened-session callbacks post
        // lease messages to it. If it fails, stopHandlerThread resets the fields and no servers
        // are created.
        if (startHandlerThread()) {
            createSessionServers();
        } else {
            stopHandlerThread();
        }
    }

    public boolean isCrossPeerMode() {
        return mode == 4;
    }

    public boolean openCrossPeerStreamSession(String deviceId) {
        // Mode 4 is set first, so it stays 4 even if opening fails. A live session to the same
        // device is reused; a live one to another device is closed and replaced. A failure reports
        // the service error through onCode.
        mode = 4;
        if (crossPeerStreamSession != null && crossPeerStreamSession.isAlive()) {
            if (crossPeerStreamSession.getPeerDeviceId().equals(deviceId)) {
                DorviRoLog.info(TAG, "CrossPeerStreamSessionST existence");
                crossStreamReady = true;
                return true;
            }
            SessionServiceST.closeSession(crossPeerStreamSession);
        }

        SessionAttribute sa = new SessionAttribute(64);
        sa.setAttribute(1, new int[]{3});

        crossPeerStreamSession = SessionServiceST.openSession("com.hihonor.dorviro.business",
                "com.hihonor.dorviro.business", deviceId, sa);

        if (crossPeerStreamSession == null || !crossPeerStreamSession.isAlive()) {
            DorviRoLog.error(TAG,
                    "mCrossPeerStreamSessionST sSessionST is null or dead, openSession fail");
            callback.onCode(SessionServiceST.getErrorCode());
            return false;
        }
        DorviRoLog.info(TAG, "openCrossPeerStreamSession success");
        crossStreamReady = true;
        return true;
    }

    public boolean openPeerStreamSession() {
        // Sets mode 3 and reuses a live main stream; otherwise it opens one to the current
        // peerDeviceId and reports a failure through onCount.
        mode = 3;
        if (peerStreamSession != null && peerStreamSession.isAlive()) {
            DorviRoLog.info(TAG, "PeerStreamSessionST existence");
            return true;
        }

        DorviRoLog.warn(TAG, "mMainStreamSessionST sSessionST is null or dead,openSession");
        SessionAttribute sa = new SessionAttribute(64);
        sa.setAttribute(1, new int[]{3});
        DorviRoLog.info(TAG, "peerStreamSessionOpenSession Start");
        peerStreamSession =
                SessionServiceST.openSession("com.hihonor.dorviro.business",
                        "com.hihonor.dorviro.business", peerDeviceId, sa);

        if (peerStreamSession == null || !peerStreamSession.isAlive()) {
            DorviRoLog.error(TAG,
                    "mPeerStreamSessionST sSessionST is null or dead, openSession fail");
            callback.onCount(SessionServiceST.getErrorCode());
            return false;
        }
        DorviRoLog.info(TAG, "openPeerStreamSession success");
        return true;
    }

    public void sendBusinessData(byte[] bytes, int messageFlag) {
        sendBusinessBytes(bytes, messageFlag);
    }

    public void sendConnectData(byte[] bytes) {
        sendConnectBytes(bytes);
    }

    public void sendConflictBytes(byte[] bytes) {
        // The conflict session holds the connection from a device other than the peer; this sends
        // to it and only logs the result.
        if (conflictSession == null || !conflictSession.isAlive()) {
            DorviRoLog.error(TAG, "mTempByteSessionST is null or dead");
            return;
        }

        int res = conflictSession.sendBytes(bytes);
        DorviRoLog.info(TAG, "send conflict byte data res : " + res);
    }

    public void sendFilesToPc(Context ctx, List files, List tmpFiles) {
        // At most 500 files: more sets fileSending, reports state 2 with code -1 and returns. The
        // file session goes to the current peer. A failed open or a negative sendFile result shows
        // the same error UI and reports state 2, and handleDragState clears fileSending.
        fileSending = true;
        if (files.size() > 500) {
            DorviRoLog.error(TAG,
                    "file more than max num, cannot send file, file num : " + files.size());
            transferUi.onError();
            transferUi.onConnected();
            handleDragState((short) 2, -1, true);
            return;
        }

        DorviRoLog.info(TAG, "send file to pc openSession..");
        SessionAttribute sa = new SessionAttribute(4);
        sa.setAttribute(1, new int[]{3});

        DorviRoLog.info(TAG, "fileSessionOpenSession Start");
        fileSession =
                SessionServiceST.openSession("com.hihonor.dorviro.business",
                        "com.hihonor.dorviro.business", peerDeviceId, sa);

        if (fileSession == null || !fileSession.isAlive()) {
            DorviRoLog.error(TAG, "sSessionST is null or dead");
            transferUi.onError();
            transferUi.onConnected();
            handleDragState((short) 2, 0, false);
            return;
        }
        DorviRoLog.info(TAG, "send file data openSession success!");
        int res = fileSession.sendFile(files, tmpFiles);
        if (res < 0) {
            DorviRoLog.error(TAG, "sessionST send file fail");
            transferUi.onError();
            transferUi.onConnected();
            handleDragState((short) 2, 0, false);
        }
        DorviRoLog.info(TAG, "send file data res : " + res);
    }

    public void sendFilesToAndroid(Context ctx, String deviceId, List files, List tmpFiles, int role) {
        // Same flow as sendFilesToPc, but to the given device and with onOpen instead of onError
        // on failure. The role is applied only once the file count passes the limit, which also
        // sets systemType for later close handling.
        fileSending = true;
        if (files.size() > 500) {
            DorviRoLog.error(TAG,
                    "file more than max num, cannot send file, file num : " + files.size());
            transferUi.onOpen();
            transferUi.onConnected();
            handleDragState((short) 2, -1, true);
            return;
        }

        setRoleType(role);
        DorviRoLog.info(TAG, "send file to android openSession..");
        SessionAttribute sa = new SessionAttribute(4);
        sa.setAttribute(1, new int[]{3});

        DorviRoLog.info(TAG, "fileSessionOpenSession Start");
        fileSession =
                SessionServiceST.openSession("com.hihonor.dorviro.business",
                        "com.hihonor.dorviro.business", deviceId, sa);

        if (fileSession == null || !fileSession.isAlive()) {
            DorviRoLog.error(TAG, "sSessionST is null or dead");
            transferUi.onOpen();
            transferUi.onConnected();
            handleDragState((short) 2, 0, false);
            return;
        }
        DorviRoLog.info(TAG, "send file data openSession success!");
        int res = fileSession.sendFile(files, tmpFiles);
        if (res < 0) {
            DorviRoLog.error(TAG, "sessionST send file fail");
            transferUi.onOpen();
            transferUi.onConnected();
            handleDragState((short) 2, 0, false);
        }
        DorviRoLog.info(TAG, "send file data res : " + res);
    }

    public void sendStreamData(byte[] data) {
        // Marking the user active lets due heartbeats run again. handler is used without a null
        // check, so init must have run.
        userActive = true;
        // the current mode (3 main peer, 4 cross peer) is also the handler message type
        Message msg = new Message();
        msg.what = mode;
        msg.obj = data;
        handler.sendMessage(msg);
        // after 5 minutes without mouse or keyboard input the user is marked inactive
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, 300000L);
    }

    public void finishConnectProcess() {
        DorviRoLog.info(TAG, "connect session process finished");
        // After this, a closing connect session no longer reaches onStatus.
        connectProcessing = false;
    }


    public void setScanListener(ScanListener scanListener) {
        transferUi = scanListener;
    }

    public void setCrossStreamReady(boolean isReady) {
        // Becoming ready restarts the heartbeat after 50 ms, but only while sends are enabled and
        // the user is active.
        crossStreamReady = isReady;
        //连续发送小包的时候避免过量的发送，设置50ms延时发送
        if (crossStreamReady && streamSendEnabled && userActive) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 50);
        }
    }

    public void setStreamSendEnabled(boolean isReady) {
        // This setter does not check userActive; if the user is idle the handler drops the
        // heartbeat when it comes due.
        streamSendEnabled = isReady;
        //连续发送小包的时候避免过量的发送，设置50ms延时发送
        if (streamSendEnabled && ((mainStreamReady && mode == 3)
                || (crossStreamReady && mode == 4))) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 50);
        }
    }

    public void setMainStreamReady(boolean isReady) {
        // Same as setCrossStreamReady, for the main stream.
        mainStreamReady = isReady;
        //连续发送小包的时候避免过量的发送，设置50ms延时发送
        if (mainStreamReady && streamSendEnabled && userActive) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 50);
        }
    }

    public void setGestureListener(GestureListener gestureListener) {
        dragListener = gestureListener;
    }

    public void setRoleType(int role) {
        DorviRoLog.info(TAG, "setRoleType:" + role);
        roleType = role;
        // Roles 1 and 2 give systemType 2 and every other role gives 1; e.g. role 5 gives 1.
        if (role == 1 || role == 2) {
            systemType = 2;
        } else {
            systemType = 1;
        }
    }

    public void setMainPeerMode() {
        // Selects the main stream for sendStreamData and heartbeats without opening anything.
        mode = 3;
    }

    public static DragDataHolder getInstance() {
        // Double-checked creation under sessionLock; the lock is taken only while the instance is
        // still null.
        if (instance == null) {
            synchronized (sessionLock) {
                if (instance == null) {
                    instance = new DragDataHolder();
                }
            }
        }
        return instance;
    }

    public static void releaseRemoteService() {
        // Unbinds the service without removing the servers, unlike deinit.
        DorviRoLog.info(TAG, "unbindRemoteService");
        SessionServiceST.unbindRemoteService("com.hihonor.dorviro");
    }
}
