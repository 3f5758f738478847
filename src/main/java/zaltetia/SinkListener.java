package zaltetia;

/**
 * Sink端拖拽状态回调
 */
public interface SinkListener {

    /**
     * 将拖拽类型、拖拽状态回调给Sink端
     *
     * @param castType 拖拽类型
     * @param status   拖拽状态
     */
    void onStatus(int castType, int status);

    /**
     * 将拖拽类型、拖拽状态、供Sink端消费的数据、taskId回调给Sink端
     *
     * @param castType 拖拽类型
     * @param status   拖拽状态
     * @param msg      拖拽数据
     * @param taskId   拖拽窗口taskId
     */
    void onMessage(int castType, int status, String msg, int taskId);

    /**
     * 释放回调
     */
    void onRelease();

    /**
     * 覆盖窗销毁
     */
    void onDismiss();
}
