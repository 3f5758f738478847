package ui.background;

/**
 * Settings of a kit view's animated gradient background: its colour, the gradient's centre,
 * radius and oval ratios, the corner radius, and whether it animates by itself.
 */
public class FakeWindowController {
    private int color;
    private float centerRatio;
    private float radiusRatio;
    private float ovalRatio;
    private float cornerRadius;
    private boolean auto;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getCenterRatio() {
        return centerRatio;
    }

    public void setCenterRatio(float centerRatio) {
        this.centerRatio = centerRatio;
    }

    public float getRadiusRatio() {
        return radiusRatio;
    }

    public void setRadiusRatio(float radiusRatio) {
        this.radiusRatio = radiusRatio;
    }

    public float getOvalRatio() {
        return ovalRatio;
    }

    public void setOvalRatio(float ovalRatio) {
        this.ovalRatio = ovalRatio;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
