package app.pelvania;

/**
 * 拖拽状态回调类
 */
public interface DragStateCallback
{
    /**
     * 拖拽状态发生变化
     *
     * @param dragState 拖拽状态
     */
    void onDragStateChanged(int dragState);

    /**
     * 拖拽位置变化
     *
     * @param xPosition x
     * @param yPosition y
     * @param width 宽
     * @param height 高
     */
    void onDragPositionChanged(int xPosition, int yPosition, int width, int height);

    /**
     * 拖拽结束回调
     */
    void onDragFinished();

    /**
     * 设备旋转处理函数
     * @param orientation 旋转角度
     * @param foldScreenType 折叠屏类型
     */
    void onScreenChanged(int orientation, int foldScreenType);
}
