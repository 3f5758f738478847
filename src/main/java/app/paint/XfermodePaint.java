/*
 * A Paint that can be built with a Porter-Duff transfer mode already set, optionally together with
 * paint flags.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class XfermodePaint extends Paint {
    public XfermodePaint() {
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    public XfermodePaint(PorterDuff.Mode mode) {
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Empty override: locale lists passed here are ignored, and the paint keeps its current text
     * locales.
     */
    @Override // android.graphics.Paint
    public void setTextLocales(LocaleList locales) {
    }
}
