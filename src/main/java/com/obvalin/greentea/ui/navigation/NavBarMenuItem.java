/*
 * Holds the state of one nav bar menu entry: icon and title resource ids, display style, bar
 * placement, and the enabled, visibility and checked flags. Most setters store the value and then
 * call the shared status listener so that a listening view can refresh. setDisplayStyle and
 * setItemId store the value without telling the listener.
 */
package com.obvalin.greentea.ui.navigation;

import android.view.View;

public class NavBarMenuItem {

    public static final int DISPLAY_ICON = 0;
    public static final int DISPLAY_TITLE = 1;
    /**
     * These are the display style constants; AUTO is the default both here and in
     * NavBarMenu.addItem.
     */
    public static final int DISPLAY_AUTO = 2;

    private int displayStyle = DISPLAY_AUTO;

    /**
     * 菜单项的id
     */
    private int itemId;

    /**
     * 菜单项的icon id
     */
    private int icon;

    /**
     * 菜单项的标题
     */
    private int title;

    /**
     * 是否显示在导航条上
     */
    private boolean showAsNavBar;

    /**
     * 是否可用
     */
    private boolean enable = true;

    /**
     * 是否可见
     */
    private int visible = View.VISIBLE;

    /**
     * 是否checked
     */
    private boolean checked = false;

    /**
     * Package-visible so that NavBarMenu can replace it on every item; null means changes are not
     * reported.
     */
    NavBarMenuItemStatusChangedListener statusListener = null;

    /**
     * Protected, so items are built inside this package, as NavBarMenu.addItem does, or by
     * subclasses.
     */
    protected NavBarMenuItem(int itemId, int icon, int title, int displayStyle,
            boolean showAsNavBar, boolean enable, int visible,
            NavBarMenuItemStatusChangedListener statusListener) {
        this.itemId = itemId;
        this.icon = icon;
        this.title = title;
        this.displayStyle = displayStyle;
        this.showAsNavBar = showAsNavBar;
        this.enable = enable;
        this.visible = visible;
        this.statusListener = statusListener;
    }

    /**
     * 菜单项的标题
     */
    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
        // The listener is called only after the field is updated, so it reads the new value.
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    /**
     * 菜单项的icon
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    /**
     * 按钮显示格式
     */
    public int getDisplayStyle() {
        return displayStyle;
    }

    /**
     * Unlike most setters, this makes no listener call, so the change is not reported.
     */
    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    /**
     * 是否显示在导航条
     */
    public boolean isShowAsNavBar() {
        return showAsNavBar;
    }

    public void setShowAsNavBar(boolean showAsNavBar) {
        this.showAsNavBar = showAsNavBar;
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    /**
     * 是否可用
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    /**
     * Any value other than View.VISIBLE, such as INVISIBLE or GONE, counts as hidden.
     */
    public boolean isVisible() {
        return visible == View.VISIBLE;
    }

    public void setVisible(int visible) {
        this.visible = visible;
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    /**
     * 是否checked
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the flag read by isChecked and then notifies the listener.
     */
    public void setCheckable(boolean checked) {
        this.checked = checked;
        if (statusListener != null)
            statusListener.onMenuItemStatusChanged();
    }

    public int getItemId() {
        return itemId;
    }

    /**
     * This change is not reported either. NavBarMenu.getMenuItem looks items up by this id, so
     * changing it changes which id finds the item.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

}
