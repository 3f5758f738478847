/*
 * Static pass-through helpers that set the maximum horizontal and vertical scroll offsets on an
 * accessibility record; the class is abstract and has no instance members.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordUtils {
    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int maxScrollX) {
        accessibilityRecord.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int maxScrollY) {
        accessibilityRecord.setMaxScrollY(maxScrollY);
    }
}
