package z2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A group of the settings screen's items that is shown or hidden as one (the region decides which)
 * and read out by accessibility under one description.
 */
public class ShareEntryView extends LinearLayout {
    public ShareEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
