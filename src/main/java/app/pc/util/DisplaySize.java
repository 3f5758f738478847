package app.pc.util;

/**
 * Size in pixels of the default display, as DeviceUtils.getDisplaySize reads it.
 */
public class DisplaySize {
    private final int width;

    private final int height;

    public DisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDisplayWidth() {
        return width;
    }

    public int getDisplayHeight() {
        return height;
    }
}
