// Stand-in for a peer device (PC, pad or phone) at the far end of the session bus stand-in: a run
// or test plays it. It keeps the bytes, stream data and files the app sends, and opens sessions,
// sends bytes, stream data and a batch of files as one transfer, plays a session reconnecting,
// reconnected or failing to reconnect, and closes sessions towards the app's session servers,
// delivered to their ISessionListenerST as the bus would.
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.android.app.HiTraceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionPeer {
    public final String deviceId;
    public final List<byte[]> receivedBytes = Collections.synchronizedList(new ArrayList<>());
    public final List<byte[]> receivedStream = Collections.synchronizedList(new ArrayList<>());
    public final List<Object> receivedFiles = Collections.synchronizedList(new ArrayList<>());
    final List<SessionST> sessions = new CopyOnWriteArrayList<>();
    volatile int refusal;

    private SessionPeer(String deviceId) {
        this.deviceId = deviceId;
    }

    public static SessionPeer online(String deviceId) {
        SessionPeer peer = new SessionPeer(deviceId);
        SessionServiceST.PEERS.put(deviceId, peer);
        return peer;
    }

    /** Leaves the bus: its sessions close with ERROR_DEVICE_OFFLINE. */
    public void offline() {
        SessionServiceST.PEERS.remove(deviceId, this);
        for (SessionST session : sessions) {
            session.close(SessionServiceST.ERROR_DEVICE_OFFLINE, false);
        }
    }

    /** Later opens towards this peer fail with errorCode; 0 accepts them again. */
    public void refuse(int errorCode) {
        refusal = errorCode;
    }

    public List<SessionST> sessions() {
        return new ArrayList<>(sessions);
    }

    /** Opens a session to the app's server sessionName; the trace id travels with it (may be null). */
    public SessionST openSession(String sessionName, int flags, HiTraceId traceId) {
        return SessionServiceST.open(sessionName, flags, this, traceId);
    }

    public void sendBytes(SessionST session, byte[] bytes) {
        if (session.isAlive()) {
            session.listener.onBytesReceived(session, bytes);
        }
    }

    public void sendStream(SessionST session, byte[] data) {
        if (session.isAlive()) {
            session.listener.onStreamReceived(session, data);
        }
    }

    /**
     * Sends the files (name to content, in order) as one transfer: writes each into the server's file
     * root, reports the bytes received so far, then one finish with every path.
     */
    public void sendFiles(SessionST session, Map<String, byte[]> files) throws IOException {
        if (!session.isAlive()) {
            return;
        }
        long total = 0;
        for (byte[] content : files.values()) {
            total += content.length;
        }
        long received = 0;
        List<Object> paths = new ArrayList<>();
        for (Map.Entry<String, byte[]> entry : files.entrySet()) {
            File file = new File(session.fileRootDir, entry.getKey());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(entry.getValue());
            }
            received += entry.getValue().length;
            paths.add(file.getPath());
            session.listener.onReceiveFileProgress(session, received, total);
        }
        session.listener.onReceiveFileFinished(session, 0, paths, paths.size());
    }

    /** The bus has lost the link under this session and tries to bring it back (reason as the bus gives it). */
    public void reconnecting(SessionST session, int reason) {
        session.listener.onSessionReconnecting(session, reason);
    }

    public void reconnected(SessionST session) {
        session.listener.onSessionReconnected(session);
    }

    public void reconnectFailed(SessionST session, int reason) {
        session.listener.onSessionReconnectFailed(session, reason);
    }

    /** The peer has taken the files sent on this session. */
    public void finishFiles(SessionST session, int errorCode) {
        List<Object> files;
        synchronized (session.sentFiles) {
            files = new ArrayList<>(session.sentFiles);
        }
        session.listener.onSendFileFinished(session, errorCode, files);
    }

    /** Closes the session from this side (not by the app's user), with the given error code. */
    public void closeSession(SessionST session, int errorCode) {
        session.close(errorCode, false);
    }
}
