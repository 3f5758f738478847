/*
 * Carries a device's product description (three product-type levels, name, label and code, plus
 * level, enabled flag and mode) as a serializable bean whose fields are filled through setters
 * after the no-argument constructor.
 */
package app.drag;

import com.hihonor.devicemanager.DeviceProductType;

import java.io.Serializable;

public class DeviceProductInfo implements Serializable {

    private DeviceProductType primaryType;

    private DeviceProductType secondaryType;

    private DeviceProductType tertiaryType;

    private String name;

    private String label;

    private String code;

    /**
     * Starts at 3 and changes only through setLevel, while enabled and mode keep their initial
     * false and 0 because no setter here touches them.
     */
    private int level = 3;

    private boolean enabled = false;

    private int mode = 0;

    public DeviceProductInfo() {
    }

    public DeviceProductType getPrimaryType() {
        return primaryType;
    }

    public void setPrimaryType(DeviceProductType primaryType) {
        this.primaryType = primaryType;
    }

    public void setTertiaryType(DeviceProductType tertiaryType) {
        this.tertiaryType = tertiaryType;
    }

    public void setSecondaryType(DeviceProductType secondaryType) {
        this.secondaryType = secondaryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
