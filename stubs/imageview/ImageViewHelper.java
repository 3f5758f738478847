// Stand-in for the Honor UI kit's ImageViewHelper, the per-view helper of HwImageView. The plain
// image view needs nothing from it beyond its context.
package imageview;

import android.content.Context;

public class ImageViewHelper {
    private final Context context;

    public ImageViewHelper(Context context) {
        this.context = context;
    }
}
