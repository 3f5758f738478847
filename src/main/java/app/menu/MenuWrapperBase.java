/*
 * Caches wrappers for support menu items so the same underlying item always maps to one wrapper
 * object. Callers can drop cached entries by group id, by item id, or all at once.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

import androidx.collection.ArrayMap;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

 abstract class MenuWrapperBase {
   /**
    * Keyed by the original item and created lazily on the first wrap; until then it stays null,
    * which the removal methods check for.
    */
   private Map wrappedItems;
   private Map wrappedSubMenus;
  final Context context;

  MenuWrapperBase(Context context) {
    this.context = context;
  }

   final MenuItem wrapMenuItem(MenuItem menuItem) {
    // Items that are not SupportMenuItem are returned unchanged and are not cached.
    if (menuItem instanceof SupportMenuItem) {
      SupportMenuItem menuItem2 = (SupportMenuItem) menuItem;
      if (wrappedItems == null) {
        wrappedItems = new ArrayMap();
      }
      MenuItem menuItem3 = (MenuItem) wrappedItems.get(menuItem);
      if (menuItem3 == null) {
        menuItem3 = new MenuItemWrapperICS(context, menuItem2);
        wrappedItems.put(menuItem2, menuItem3);
      }
      menuItem = menuItem3;
    }
    return menuItem;
  }

   /**
    * Submenus are returned as given; nothing is stored in wrappedSubMenus here.
    */
   final SubMenu wrapSubMenu(SubMenu subMenu) {
    return subMenu;
  }

   final void clearWrappers() {
    if (wrappedItems != null) {
      wrappedItems.clear();
    }
    if (wrappedSubMenus != null) {
      wrappedSubMenus.clear();
    }
  }

   final void removeByGroupId(int groupId) {
    if (wrappedItems != null) {
      Iterator iterator = wrappedItems.keySet().iterator();
      while (iterator.hasNext()) {
        if (groupId == ((MenuItem) iterator.next()).getGroupId()) {
          iterator.remove();
        }
      }
    }
  }

   /**
    * Unlike removeByGroupId, this stops after the first entry with a matching item id.
    */
   final void removeByItemId(int itemId) {
    if (wrappedItems != null) {
      Iterator iterator = wrappedItems.keySet().iterator();
      while (iterator.hasNext()) {
        if (itemId == ((MenuItem) iterator.next()).getItemId()) {
          iterator.remove();
          return;
        }
      }
    }
  }
}
