package z2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An entry of the settings screen that is only shown or hidden and read out by accessibility.
 */
public class ShareEntryView extends View {
    public ShareEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
