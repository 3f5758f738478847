// Stand-in for the Honor framework's com.hihonor.android.os.UserHandleEx: the custom label of a
// user (0 for an ordinary user), set per user by a run.
package com.hihonor.android.os;

import java.util.HashMap;
import java.util.Map;

public class UserHandleEx {
    private static final Map<Integer, Integer> LABELS = new HashMap<>();

    public static int getCustomLabel(int userId) {
        return LABELS.getOrDefault(userId, 0);
    }

    public static void setCustomLabel(int userId, int label) {
        LABELS.put(userId, label);
    }
}
