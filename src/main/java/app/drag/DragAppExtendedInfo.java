/*
 * Holds a dragged app's name, package, orientation, rotation, screen size, dpi and icon as a
 * mutable bean, with the icon's byte count kept in its own field next to the bytes.
 */
package app.drag;

public class DragAppExtendedInfo {

    private String appName;

    private String pkgName;

    private int orientation;

    private int rotation;

    private int screenHeight;

    private int screenWidth;

    private int dpi;

    /**
     * Stores and returns the caller's array itself rather than a copy.
     */
    private byte[] icon;

    /**
     * Set on its own through setIconLength, and nothing here keeps it equal to icon.length, so a
     * caller filling both must keep them in step; a 2048-byte icon, for example, needs
     * setIconLength(2048).
     */
    private int iconLength;

    public DragAppExtendedInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public int getIconLength() {
        return iconLength;
    }

    public void setIconLength(int iconLength) {
        this.iconLength = iconLength;
    }
}
