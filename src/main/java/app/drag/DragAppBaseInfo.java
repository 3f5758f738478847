/*
 * Holds one dragged app's name, package, orientation, screen size and icon bytes as a mutable
 * bean; each getter returns what its setter stored, and toString prints every field except the
 * icon.
 */
package app.drag;

public class DragAppBaseInfo {

    private String appName;

    private String pkgName;

    private int orientation;

    private int screenHeight;

    private int screenWidth;

    private byte[] appIcon;

    public DragAppBaseInfo() {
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

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show
     * through here, and no getter hands it back.
     */
    public void setAppIcon(byte[] appIcon) {
        this.appIcon = appIcon;
    }


    @Override
    public String toString() {
        // Leaves appIcon out, so even a large icon adds nothing to the printed text.
        return "DragAppBaseInfo{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", orientation=" + orientation +
                ", screenHeight=" + screenHeight +
                ", screenWidth=" + screenWidth +
                '}';
    }
}
