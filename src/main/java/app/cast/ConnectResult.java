/*
 * Maps connection outcomes to integer codes: zero for success, and negative codes in steps of 100
 * for failure and each kind of disconnect.
 */
package app.cast;

/**
 * 连接状态码
 */
public enum ConnectResult {
    /**
     * 正常
     */
    SUCCESS(0),
    /**
     * 异常
     */
    FAILED(-100),
    /**
     * 对端异常断开
     */
    ABNORMAL_DISCONNECT(-200),
    /**
     * 对端主动断开(正常断开)
     */
    REMOTE_DISCONNECT(-300),
    /**
     * 本端主动断开(正常断开)
     */
    LOCAL_DISCONNECT(-400);

    private int code;

    ConnectResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
