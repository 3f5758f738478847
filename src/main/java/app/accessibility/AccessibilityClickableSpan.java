/*
 * A clickable text span that, when tapped, performs a stored accessibility action on a stored node
 * instead of handling the click itself.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat nodeInfo, int action) {
        this.spanId = spanId;
        this.nodeInfo = nodeInfo;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The span id goes into the action arguments under a fixed key, so whatever handles the
        // action learns which span was tapped.
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        nodeInfo.performAction(action, bundle);
    }

    private final int spanId;
    private final AccessibilityNodeInfoCompat nodeInfo;
    private final int action;
}
