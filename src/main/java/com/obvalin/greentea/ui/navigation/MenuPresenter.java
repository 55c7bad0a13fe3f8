package com.obvalin.greentea.ui.navigation;

/**
 * Holds the callback through which a menu popup reports picks and its closing.
 */
public interface MenuPresenter {

	/**
	 * Told when an item of the popup is picked and when the popup closes.
	 */
	public interface Callback {
		void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing);

		void onClickMenuItem(NavBarMenu menu, NavBarMenuItem menuItem);
	}
}
