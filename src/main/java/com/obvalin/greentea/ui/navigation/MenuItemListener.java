/*
 * Receives a selected NavBarMenuItem; setSpinnerTitle passes it to the title popup.
 */
package com.obvalin.greentea.ui.navigation;

public interface MenuItemListener {
	
	public boolean onOptionsItemSelected(NavBarMenuItem  item);

}
