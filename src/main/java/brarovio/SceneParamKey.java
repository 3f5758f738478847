/*
 * Identifies one animation parameter by five strings: scene, level, target, animator and parameter
 * name. equals and hashCode cover all five fields, so two separately built keys with the same
 * names reach the same HashMap entry. The setters make it mutable, which lets the parser and
 * provider reuse one instance while building or probing. A key must not be changed after it is
 * stored in a map.
 */
package brarovio;

import java.util.Objects;

/**
 * sceneParams中map数据结构的key属性，保存具体动画实体层级及动画参数定位标识
 */
public class SceneParamKey {
    /**
     * sceneName标签值
     */
    private String sceneName;

    /**
     * level标签值
     */
    private String levelName;

    /**
     * target标签值
     */
    private String targetName;

    /**
     * animator标签值
     */
    private String animatorName;

    /**
     * parameter标签值
     */
    private String paramName;

    /**
     * 构造带参数的SceneParamKey
     */
    public SceneParamKey(final String sceneName, final String levelName, final String targetName,
                         final String animatorName, final String parameterName) {
        // Stores the five strings as given, nulls included.
        this.sceneName = sceneName;
        this.levelName = levelName;
        this.targetName = targetName;
        this.animatorName = animatorName;
        this.paramName = parameterName;
    }

    /**
     * SceneParamKey构造函数
     */
    public SceneParamKey() {
    }

    /**
     * 返回当前的动画表达式名字
     * @return String 当前的动画表达式名字
     */
    public String getAnimatorName() {
        return this.animatorName;
    }

    /**
     * 返回当前的动画场景级别
     * @return String 当前的动画场景级别
     */
    public String getLevelName() {
     return this.levelName;
    }
    /**
     * 返回当前的动画参数名字
     * @return String 当前的动画参数名字
     */
    public String getParamName() {
        return this.paramName;
    }
    /**
     * 返回当前的动画场景名字
     * @return String 当前的动画场景名字
     */
    public String getSceneName() {
        return this.sceneName;
    }
    /**
     * 返回当前的动画目标名字
     * @return String 当前的动画目标名字
     */
    public String getTargetName() {
        return this.targetName;
    }

    /**
     * Equality requires the exact same class and equal strings in all five fields. All five fields
     * of the receiving key must be set, as each one is dereferenced.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SceneParamKey key = (SceneParamKey)obj;
        return sceneName.equals(key.sceneName)
                && levelName.equals(key.levelName)
                && targetName.equals(key.targetName)
                && animatorName.equals(key.animatorName)
                && paramName.equals(key.paramName);
    }

    /**
     * 设置动画表达式名字
     * @param animatorName 动画表达式名字
     */
    public void setAnimatorName(final String animatorName) {
        this.animatorName = animatorName;
    }

    /**
     * 设置动画场景级别
     * @param levelName 动画场景级别
     */
    public void setLevelName(final String levelName) {
        this.levelName = levelName;
    }

    /**
     * 设置动画参数名字
     * @param paramName 动画参数名字
     */
    public void setParamName(final String paramName) {
        this.paramName = paramName;
    }

    /**
     * Hashes the same five fields that equals compares, keeping equal keys in one bucket; changing
     * a field of a key already in a HashMap makes that entry unreachable.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sceneName, levelName, targetName, animatorName, paramName);
    }

    /**
     * 设置动画场景名字
     * @param sceneName 动画场景名字
     */
    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * 设置动画目标名字
     * @param targetName 动画目标名字
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
