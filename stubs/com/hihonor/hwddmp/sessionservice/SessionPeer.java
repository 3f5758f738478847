// Stand-in for a peer device (PC, pad or phone) at the far end of the session bus stand-in: a run
// or test plays it. It keeps the bytes, stream data and files the app sends, and opens sessions,
// sends bytes, stream data and files, and closes sessions towards the app's session servers,
// delivered to their ISessionListenerST as the bus would.
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.android.app.HiTraceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    /** Writes the file into the server's file root and reports it received. */
    public void sendFile(SessionST session, String name, byte[] content) throws IOException {
        if (!session.isAlive()) {
            return;
        }
        File file = new File(session.fileRootDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        session.listener.onReceiveFileProgress(session, content.length, content.length);
        session.listener.onReceiveFileFinished(session, 0, Collections.singletonList(file.getPath()), 1);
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
