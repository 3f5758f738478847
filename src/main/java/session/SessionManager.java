package session;

/**
 * The input-share session with the peer as the control centre sees it: the peer's node id and a
 * session id, the time the peer came online, which the control-centre messages carry.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private String peerNodeId = "";

    private long sessionId;

    private boolean connected;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPeerNodeId(String nodeId) {
        peerNodeId = nodeId == null ? "" : nodeId;
    }

    /**
     * A new session id starts when the peer comes online; it is dropped when the peer goes.
     */
    public synchronized void setConnectedFlag(boolean isConnected) {
        if (isConnected && !connected) {
            sessionId = System.currentTimeMillis();
        } else if (!isConnected) {
            sessionId = 0;
        }
        connected = isConnected;
    }

    public synchronized long getSessionId() {
        return sessionId;
    }
}
