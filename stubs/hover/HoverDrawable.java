// Stand-in for the Honor UI kit's HoverDrawable: a rounded rectangle of the hover colour, inset by
// the padding rect; the kit's enter/exit animation flag is kept and the plain drawable shows at once.
package hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class HoverDrawable extends GradientDrawable {
    private final Rect paddingRect = new Rect();
    private boolean animationEnabled;

    public HoverDrawable(Context context, float radius, int color) {
        super();
        setColor(color);
        setCornerRadius(radius);
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setPaddingRect(Rect rect) {
        if (rect == null) {
            paddingRect.setEmpty();
        } else {
            paddingRect.set(rect);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.clipRect(bounds.left + paddingRect.left, bounds.top + paddingRect.top,
                bounds.right - paddingRect.right, bounds.bottom - paddingRect.bottom);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
