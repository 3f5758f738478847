package effects;

import android.view.View;

/**
 * Sends a haptic feedback event for a view, such as the tick a switch gives when it changes state.
 */
public abstract class DragEventSender {
    public static boolean send(View view, int feedbackType, int flags) {
        return view != null && view.performHapticFeedback(feedbackType, flags);
    }
}
