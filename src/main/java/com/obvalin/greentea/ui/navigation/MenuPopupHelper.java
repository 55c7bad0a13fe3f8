package com.obvalin.greentea.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down under the anchor listing the titles of the menu's non-action items. A pick is reported
 * to the callback and closes the popup; every close is reported through onCloseMenu.
 */
public class MenuPopupHelper implements PopupWindow.OnDismissListener {

	private Context mContext;
	private View mAnchorView;
	private NavBarMenu mMenu;
	private MenuPresenter.Callback mCallback;
	private PopupWindow mPopup;
	private LinearLayout mListView;

	public MenuPopupHelper(Context context, View anchorView) {
		mContext = context;
		mAnchorView = anchorView;

		mListView = new LinearLayout(context);
		mListView.setOrientation(LinearLayout.VERTICAL);

		mPopup = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a background together let taps outside and back close it.
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOnDismissListener(this);
	}

	public void setCallback(MenuPresenter.Callback callback) {
		mCallback = callback;
	}

	public void setAnchorView(View anchorView) {
		mAnchorView = anchorView;
	}

	public void setNavBarMenu(NavBarMenu menu) {
		mMenu = menu;
	}

	/**
	 * Rebuilds one row per non-action item of the menu; disabled items are shown but not
	 * clickable.
	 */
	public void updateMenuView(boolean cleared) {
		mListView.removeAllViews();
		if (mMenu == null) {
			return;
		}
		float density = mContext.getResources().getDisplayMetrics().density;
		int padH = (int) (16 * density);
		int padV = (int) (12 * density);
		List<NavBarMenuItem> items = mMenu.getNonActionItems();
		for (final NavBarMenuItem item : items) {
			TextView row = new TextView(mContext);
			if (item.getTitle() != 0) {
				row.setText(item.getTitle());
			}
			row.setTextColor(item.isEnable() ? Color.BLACK : Color.GRAY);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padH, padV, padH, padV);
			row.setTag(item);
			if (item.isEnable()) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallback != null) {
							mCallback.onClickMenuItem(mMenu, item);
						}
						dismiss();
					}
				});
			}
			mListView.addView(row, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void show() {
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(mAnchorView);
		}
	}

	public void dismiss() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}

	@Override
	public void onDismiss() {
		if (mCallback != null) {
			mCallback.onCloseMenu(mMenu, true);
		}
	}
}
