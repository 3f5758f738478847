// Stand-in for the Honor framework's com.hihonor.android.content.IntentExEx: the Honor-specific
// intent flags, kept here in an extra of the intent.
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static final String EXTRA_HW_FLAGS = "hwFlags";

    public static void addHwFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_HW_FLAGS, intent.getIntExtra(EXTRA_HW_FLAGS, 0) | flags);
    }
}
