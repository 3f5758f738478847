package app.device;

public interface LocalDeviceListener {
    /**
     * 手机亮灭屏
     *
     * @param isLocalScreenOn 屏幕是否点亮
     */
    void onScreenStateChanged(boolean isLocalScreenOn);

    /**
     * 关机
     */
    void onShutDown();

    /**
     * 系统语言发生变化
     */
    void onLocaleChanged();

    /**
     * 多屏亮灭屏
     *
     * @param isLocalScreenOn 多屏状态
     */
    void onMultiDisplayScreenChanged(boolean isLocalScreenOn);

    /**
     * 多用户切换
     */
    void onMultiUserSwitched();

    /**
     * 单手模式切换
     */
    void onHandModeChanged();

    /**
     * PC模式切换
     */
    void onPcModeChanged();

    /**
     * 计时器退出
     */
    void onAlarmTimeout();
}
