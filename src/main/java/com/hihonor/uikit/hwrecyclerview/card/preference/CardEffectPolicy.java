/*
 * Holds the card settings that a preference reads from its attributes, and provides two scans over
 * a PreferenceGroup's direct children that return the first and the last visible child. Each card
 * preference builds one in its constructor. The category also uses the two scans to track its
 * visible ends.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

final class CardEffectPolicy {
    private Preference preference;
    private int cardType;
    private int paddingPx;
    private int marginPx;

    CardEffectPolicy(Preference preference, int cardType, int paddingPx, int marginPx) {
        this.preference = preference;
        this.cardType = cardType;
        this.paddingPx = paddingPx;
        this.marginPx = marginPx;

        Log.i("HnCardEffectPreferencePolicy", "card type = " + this.cardType);
    }

    /**
     * Walks the children from index 0 upward and stops at the first one whose isVisible() is true.
     * It returns null for an empty group or when every child is hidden.
     */
    public Preference findFirstSelected(PreferenceGroup preferenceGroup) {
        int count = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }

    public Preference findLastSelected(PreferenceGroup preferenceGroup) {
        // Mirror of the forward scan, starting at count - 1 and moving down to 0. For children
        // hidden, B, C, hidden it returns C, while the forward scan returns B.
        for (int i = preferenceGroup.getPreferenceCount() - 1; i >= 0; i--) {
            Preference preference = preferenceGroup.getPreference(i);
            if (preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }

}
