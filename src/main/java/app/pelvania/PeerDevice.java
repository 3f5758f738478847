package app.pelvania;

/**
 * interface of peer device.
 */

public interface PeerDevice
{
    /**
     * 获取系统版本
     * @return 系统版本名称
     */
    String getSystemVersion();

    /**
     * 获取对端设备类型
     * @return 设备类型
     */
    int getDeviceType();

    /**
     * 判断是否有业务服务
     * @param businessService 业务名称
     * @return 是否结果
     */
    boolean hasBusinessService(String businessService);

    /**
     * 重置对端鼠标状态
     */
    void resetPeerState();

    /**
     * 发送对端拖拽信息
     * @param dragWindowInfo 拖拽携带信息
     */
    void sendDragWindowInfo(DragEventSender dragWindowInfo);

    /**
     * 发送拖拽回退消息
     */
    void stopDragBack();

    /**
     * 清理对端拖拽
     */
    void clearDragState();

    /**
     * 发送对端系统版本和能力
     * @param version 系统版本
     * @param capability 能力码
     */
    void sendCapability(int version, int capability);
}
