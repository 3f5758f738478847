package app.cast;

/**
 * 投播配置键
 */
public enum CastConfigKey {

    /**
     * 触发来源
     * {@link TriggerSource}
     */
    TRIGGER_SOURCE("triggerSource"),

    /**
     * 当前端角色，可能的值如下。
     * {@link CastRole}
     */
    LOCAL_ROLE("localRole"),

    /**
     * 投播模式
     * {@link CastMode}
     */
    MODE("mode"),

    /**
     * 投播应用包名
     */
    PKG_NAME("pkgName"),

    /**
     * 投播应用名称，应用默认名称
     */
    APP_NAME("appName"),

    /**
     * 投播配置
     */
    CAST_CONFIG("castConfig"),

    /**
     * 附加信息
     */
    EXTRA_MSG("extraMsg");

    private String key;

    CastConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
