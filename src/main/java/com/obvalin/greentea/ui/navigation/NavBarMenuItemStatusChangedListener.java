/*
 * Callback that NavBarMenuItem setters call after a property changes.
 */
package com.obvalin.greentea.ui.navigation;

public interface NavBarMenuItemStatusChangedListener {
    /**
     * 菜单项属性值变化时
     */
    void onMenuItemStatusChanged();

}
