/*
 * Callback for a menu item click that returns a boolean result.
 */
package com.obvalin.greentea.ui.navigation;

public interface OnNavBarMenuItemClickListener {
	/**
	 * 菜单项点击时触发
	 */
	boolean onMenuItemClick(NavBarMenuItem item);
	
}
