/*
 * Maps two error kinds to integer codes: 100001 for an invalid parameter, 200001 for a failed
 * service bind.
 */
package app.cast;

public enum ErrorCode2 {

    /**
     * 参数无效
     */
    INVALID_PARAM(100001),
    /**
     * 绑定服务失败
     */
    BIND_SERVICE_FAILED(200001);

    private int code;

    ErrorCode2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
