/*
 * Callback that receives the NavBarLayout being dismissed.
 */
package com.obvalin.greentea.ui.navigation;

public interface OnDismissListener {
	public void onDismiss(NavBarLayout navbar);
}
