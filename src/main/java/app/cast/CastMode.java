/*
 * Maps cast modes (unknown, synchronous, asynchronous) to fixed integer codes, with -1 meaning
 * unknown.
 */
package app.cast;

public enum CastMode {
    /**
     * 未知
     */
    UNKNOWN(-1),
    /**
     * 同步
     */
    SYNC_CAST(1),
    /**
     * 异步
     */
    ASYN_CAST(2);

    private int code;

    CastMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
