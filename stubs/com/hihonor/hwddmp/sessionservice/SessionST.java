// Stand-in for Honor's distributed session bus com.hihonor.hwddmp.sessionservice.SessionST: one open
// session between a local session server and a SessionPeer. What the app sends is kept by the
// peer; alive, the error code and closed-by-user follow how the session was closed.
package com.hihonor.hwddmp.sessionservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionST {
    final ISessionListenerST listener;
    final String fileRootDir;
    final SessionPeer peer;
    final List<Object> sentFiles = new ArrayList<>();
    private final String mySessionName;
    private final int flags;
    private final long channelId;
    private final AtomicInteger sendIds = new AtomicInteger();
    private volatile boolean alive = true;
    private volatile int errorCode;
    private volatile boolean closedByUser;

    SessionST(String mySessionName, int flags, SessionPeer peer, long channelId, ISessionListenerST listener,
            String fileRootDir) {
        this.mySessionName = mySessionName;
        this.flags = flags;
        this.peer = peer;
        this.channelId = channelId;
        this.listener = listener;
        this.fileRootDir = fileRootDir;
    }

    public String getMySessionName() {
        return mySessionName;
    }

    public int getFlags() {
        return flags;
    }

    public String getPeerDeviceId() {
        return peer.deviceId;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAlive() {
        return alive;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getIsClosedByUser() {
        return closedByUser;
    }

    /** Returns the send id, or a negative error once the session is closed. */
    public int sendBytes(byte[] bytes) {
        if (!alive) {
            return SessionServiceST.ERROR_SESSION_CLOSED;
        }
        peer.receivedBytes.add(bytes.clone());
        return sendIds.getAndIncrement();
    }

    public int sendStream(byte[] data) {
        if (!alive) {
            return SessionServiceST.ERROR_SESSION_CLOSED;
        }
        peer.receivedStream.add(data.clone());
        return 0;
    }

    public int sendFile(List files, List emptyFolders) {
        if (!alive) {
            return SessionServiceST.ERROR_SESSION_CLOSED;
        }
        synchronized (sentFiles) {
            sentFiles.addAll(files);
        }
        peer.receivedFiles.addAll(files);
        return 0;
    }

    public int leaseSession(int minutes) {
        return alive ? 0 : SessionServiceST.ERROR_SESSION_CLOSED;
    }

    void close(int code, boolean byUser) {
        synchronized (this) {
            if (!alive) {
                return;
            }
            alive = false;
            errorCode = code;
            closedByUser = byUser;
        }
        peer.sessions.remove(this);
        listener.onSessionClosed(this);
    }

    @Override
    public String toString() {
        return "SessionST{" + mySessionName + ", flags=" + flags + ", channel=" + channelId + "}";
    }
}
