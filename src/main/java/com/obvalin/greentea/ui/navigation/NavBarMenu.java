/*
 * Holds an ordered list of NavBarMenuItem and splits it into items shown on the bar and the rest.
 * A single status listener is shared: once set on the menu, it is pushed into every existing item
 * and handed to each item added later.
 */
package com.obvalin.greentea.ui.navigation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {

    private List<NavBarMenuItem> mList = new ArrayList<NavBarMenuItem>();
    private NavBarMenuItemStatusChangedListener statusListener = null;

    /**
     * This covers items added before the call; items added afterwards get the stored listener from
     * addItem.
     */
    public void setStatusListener(NavBarMenuItemStatusChangedListener statusListener) {
        this.statusListener = statusListener;
        for (int i = 0; i < mList.size(); i++) {
            NavBarMenuItem item = mList.get(i);
            item.statusListener = statusListener;
        }
    }

    /**
     * New items start with the automatic display style, enabled and visible.
     */
    public NavBarMenuItem addItem(int id, int icon, int title, boolean showAsNavBar) {
        NavBarMenuItem item = new NavBarMenuItem(id, icon, title, NavBarMenuItem.DISPLAY_AUTO, showAsNavBar, true, View.VISIBLE, statusListener);
        mList.add(item);
        return item;
    }

    /**
     * Returns the backing list itself, so changes made through it change the menu.
     */
    public List<NavBarMenuItem> getNavBarMenuItemList() {
        return mList;
    }

    /**
     * Returns the first item with that id, or null; with duplicate ids, later items are never
     * found.
     */
    public NavBarMenuItem getMenuItem(int menuItemId) {
        NavBarMenuItem ret=null;
        for (NavBarMenuItem item : mList) {
            if (item.getItemId() == menuItemId) {
                ret=item;
            	break;
            }
        }
        return ret;
    }

    /**
     * Returns items that are visible but not on the bar. Hidden items appear neither here nor in
     * getVisibleItems.
     */
    public List<NavBarMenuItem> getNonActionItems() {
        List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
        for (int i = 0; i < mList.size(); i++) {
            NavBarMenuItem item = mList.get(i);
            if (item.isVisible() && !item.isShowAsNavBar())
                list.add(item);
        }
        return list;
    }

    public List<NavBarMenuItem> getVisibleItems() {
        List<NavBarMenuItem> list = new ArrayList<NavBarMenuItem>();
        for (int i = 0; i < mList.size(); i++) {
            NavBarMenuItem item = mList.get(i);
            if (item.isVisible() && item.isShowAsNavBar())
                list.add(item);
        }
        return list;
    }

    public int size() {
        return mList.size();
    }

}
