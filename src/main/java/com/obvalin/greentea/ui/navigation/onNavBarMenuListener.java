/*
 * Extends MenuItemListener with hooks that build a NavBarMenu and adjust it before it is shown.
 */
package com.obvalin.greentea.ui.navigation;

public interface onNavBarMenuListener extends MenuItemListener {
	/**
	 * 用来创建menu
	 */
	NavBarMenu onCreateOptionsMenu();

	/**
	 * 菜单显示前触发（可用来动态控制菜单项是否显示或不可用）
	 */
	void onPrepareOptionsMenu(NavBarMenu menu);
}
