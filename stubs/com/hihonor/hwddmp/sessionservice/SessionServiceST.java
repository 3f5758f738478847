// Stand-in for Honor's distributed session bus com.hihonor.hwddmp.sessionservice.SessionServiceST,
// in process: session servers are registered by name, and openSession to a peer device id opens a
// session with the SessionPeer that a run or test has put online under that id.
package com.hihonor.hwddmp.sessionservice;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;
import com.hihonor.hwddmp.servicebus.SessionAttribute;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SessionServiceST {
    public static final int ERROR_NO_SESSION_SERVER = -2;
    public static final int ERROR_DEVICE_OFFLINE = -3;
    public static final int ERROR_SESSION_CLOSED = -4;

    static final Map<String, SessionPeer> PEERS = new ConcurrentHashMap<>();
    private static final Map<String, Server> SERVERS = new ConcurrentHashMap<>();
    private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();
    private static final AtomicLong CHANNELS = new AtomicLong(1);
    private static volatile int errorCode;

    private SessionServiceST() {
    }

    public static int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener) {
        return createSessionServer(pkgName, sessionName, listener, null);
    }

    public static int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener,
            String fileRootDir) {
        BOUND.add(pkgName);
        SERVERS.put(sessionName, new Server(listener, fileRootDir));
        return 0;
    }

    public static int removeSessionServer(String pkgName, String sessionName) {
        return SERVERS.remove(sessionName) != null ? 0 : ERROR_NO_SESSION_SERVER;
    }

    public static void unbindRemoteService(String pkgName) {
        BOUND.remove(pkgName);
    }

    public static boolean isBound(String pkgName) {
        return BOUND.contains(pkgName);
    }

    public static boolean hasSessionServer(String sessionName) {
        return SERVERS.containsKey(sessionName);
    }

    /** Opens a session from the local server mySessionName; null with getErrorCode set on failure. */
    public static SessionST openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            SessionAttribute attribute) {
        SessionPeer peer = peerDeviceId == null ? null : PEERS.get(peerDeviceId);
        int code = !SERVERS.containsKey(mySessionName) ? ERROR_NO_SESSION_SERVER
                : peer == null ? ERROR_DEVICE_OFFLINE : peer.refusal;
        if (code != 0) {
            errorCode = code;
            return null;
        }
        return open(mySessionName, attribute.getFlags(), peer, null);
    }

    /** Registers the session with both ends and tells the local server, under the given trace. */
    static SessionST open(String sessionName, int flags, SessionPeer peer, HiTraceId traceId) {
        Server server = SERVERS.get(sessionName);
        if (server == null) {
            errorCode = ERROR_NO_SESSION_SERVER;
            return null;
        }
        SessionST session = new SessionST(sessionName, flags, peer, CHANNELS.getAndIncrement(),
                server.listener, server.fileRootDir);
        peer.sessions.add(session);
        HiTraceId previous = HiTrace.getId();
        if (traceId != null) {
            HiTrace.setId(traceId);
        }
        try {
            server.listener.onSessionOpened(session);
        } finally {
            HiTrace.setId(previous);
        }
        return session;
    }

    public static void closeSession(SessionST session) {
        if (session != null) {
            session.close(0, true);
        }
    }

    public static int getErrorCode() {
        return errorCode;
    }

    private static final class Server {
        final ISessionListenerST listener;
        final String fileRootDir;

        Server(ISessionListenerST listener, String fileRootDir) {
            this.listener = listener;
            this.fileRootDir = fileRootDir;
        }
    }
}
