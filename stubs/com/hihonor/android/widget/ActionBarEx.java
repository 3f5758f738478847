// Stand-in for the Honor framework's ActionBarEx: the start icon is the toolbar's navigation icon,
// the end icon a menu item shown as an action; hidden icons are removed.
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

public final class ActionBarEx {
    private static final int END_ICON_ID = View.generateViewId();

    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(visible ? icon : null);
        toolbar.setNavigationOnClickListener(visible ? listener : null);
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        menu.removeItem(END_ICON_ID);
        if (visible) {
            MenuItem item = menu.add(Menu.NONE, END_ICON_ID, Menu.NONE, "").setIcon(icon);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(menuItem -> {
                if (listener != null) {
                    listener.onClick(toolbar);
                }
                return listener != null;
            });
        }
    }
}
