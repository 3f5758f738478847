/*
 * Maps what started a cast (control center, circulation center, virtual-input drag, super
 * notification) to codes 1 to 4, with -1 for unknown.
 */
package app.cast;

/**
 * 投播触发来源
 */
public enum TriggerSource {
    UNKNOWN(-1),
    /**
     * 控制中心
     */
    CONTROL_CENTER(1),
    /**
     * 流转中心
     */
    CIRCULATION_CENTER(2),
    /**
     * 虚拟输入拖拽
     */
    DRAG_BY_VIRTUAL_INPUT(3),
    /**
     * 超级通知
     */
    SUPER_NOTIFICATION(4);

    private int code;

    TriggerSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
