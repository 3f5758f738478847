package span;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import app.belmeno.TipsAppUtils;

/**
 * The "learn more" link of a settings item: a tap opens the input-share page of the tips app.
 */
public class LinkSpan extends ClickableSpan {
    private final Context context;

    public LinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        TipsAppUtils.launchBelmeNoTips(context);
    }
}
