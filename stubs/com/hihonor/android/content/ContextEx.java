// Stand-in for the Honor framework's com.hihonor.android.content.ContextEx: starts an activity as
// the given user. This host has one user, so it is an ordinary start with the options.
package com.hihonor.android.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

public class ContextEx {
    public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
        context.startActivity(intent, options);
    }
}
