/*
 * Navigation bar view built from the layout_nav_bar layout, holding a home icon, a title with an
 * optional subtitle and spinner popup, a custom-view slot and a row of action items. Action items
 * come from a NavBarMenu that the onNavBarMenuListener creates. Items marked to show in the bar
 * are added as icon buttons, and if any item is not, a synthetic more item is appended that opens
 * a MenuPopupHelper. Whenever an item reports a status change, the action row is cleared and
 * rebuilt from the menu. Clicks on bar items and popup items both reach the listener's
 * onOptionsItemSelected, and closing the popup notifies the dismiss listener.
 */
package com.obvalin.greentea.ui.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.quanxin.util.BitmapRGBHandler;
import com.pellelio.jinanwest.R;

import java.util.List;

public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback {
	private static final String TAG = NavBarLayout.class.getSimpleName();

	private View contextView;

	private NavBarMenu menu;
	private onNavBarMenuListener navBarMenuListener;
	private MenuPopupHelper mPopup;
	private OnDismissListener mDismissListener;
	private TitlePopupWindow mTitlePopupWindow;

	/**
	 * Shared by the menu and the synthetic more item; clearing the row first keeps initMenu from
	 * adding each item a second time.
	 */
	private NavBarMenuItemStatusChangedListener statusChangedListener = new NavBarMenuItemStatusChangedListener() {

		@Override
		public void onMenuItemStatusChanged() {
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	};

	/**
	 * 设置NavBar 聚焦模式下Item的样式为蓝色的
	 * 
	 * @param flag
	 */
	public void setItemBackgroundToBlue(boolean flag) {
		// Read only in addItem, so it affects items built after this call; items already in the
		// row keep their background until the next rebuild.
		this.itemBgToBlue = flag;

	}

	/**
	 * 初始化的时候会将是否是蓝色的存起來。在addItem里面调用。
	 */
	private boolean itemBgToBlue = false;

	/**
	 * Each non-null listener gets a fresh menu from onCreateOptionsMenu and the row is rebuilt
	 * from it; the listener must return a non-null menu, since setStatusListener is called on it.
	 * A null listener clears both the menu and the row.
	 */
	public void setNavBarMenuListener(onNavBarMenuListener listener) {
		this.navBarMenuListener = listener;
		if (listener == null) {
			menu = null;
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
		} else {
			menu = listener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	}

	public NavBarMenuItem getMenuItem(int id) {
		return menu != null ? menu.getMenuItem(id) : null;
	}

	/**
	 * Returns the bar to an empty state: no action items, no spinner arrow or title click, empty
	 * title, hidden subtitle, hidden home icon with no click handler, and no custom views.
	 */
	public void resetLayout() {
		setNavBarMenuListener(null);
		setSpinnerTitle(null, 0, null);
		setTitle(0);
		setSubTitle(0);
		setHomeIcon(0, null);
		removeCustomView();
	}

	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflated with a null root, so the layout root's own XML layout params are ignored and
		// addView gives it FrameLayout's defaults.
		contextView = LayoutInflater.from(context).inflate(
				R.layout.layout_nav_bar, null);
		addView(contextView);

		// Pixel height given to each action item when addItem puts it into the row.
		this.mNavBarItemSize = getResources().getDimensionPixelSize(
				R.dimen.navbar_size);
	}

	public void setNavBarBackgroundResource(int resid) {
		this.contextView.setBackgroundResource(resid);
	}

	public void setNavBarBackgroundColor(int color) {
		this.contextView.setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Sets the same pixel height on the home, title-area and action containers; each already has
	 * layout params from the inflated layout.
	 */
	public void setHight(int hight) {
		ViewGroup.LayoutParams ll = contextView.findViewById(
				R.id.layout_nav_bar_home).getLayoutParams();
		ll.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(ll);

		ll = contextView.findViewById(R.id.layout_nav_bar_title_area)
				.getLayoutParams();
		ll.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_title_area)
				.setLayoutParams(ll);

		ll = contextView.findViewById(R.id.layout_nav_bar_action)
				.getLayoutParams();
		ll.height = hight;
		contextView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(
				ll);
	}

	public void showHomeButton() {
		contextView.findViewById(R.id.nav_bar_icon).setVisibility(View.VISIBLE);
	}

	public void hideHomeButton() {
		contextView.findViewById(R.id.nav_bar_icon).setVisibility(View.GONE);
	}

	public void setHomeAsUp(final Activity context) {
		this.setHomeIcon(R.drawable.icon_navbar_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
	}

	public void setHomeBackListener(OnClickListener clickListener) {
		this.setHomeIcon(R.drawable.icon_navbar_back, clickListener);
		contextView.findViewById(R.id.layout_nav_bar_home).setOnClickListener(
				clickListener);
	}

	/**
	 * A nonzero icon shows the button but keeps whatever click handler the home container already
	 * has, while zero hides it and drops the handler. The tag records the icon id.
	 */
	public void setHomeIcon(int icon) {
		if (icon != 0) {
			showHomeButton();
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home)
					.setOnClickListener(null);
		}
		if (icon != 0) {
			((ImageView) contextView.findViewById(R.id.nav_bar_icon))
					.setTag(icon);
			((ImageView) contextView.findViewById(R.id.nav_bar_icon))
					.setImageResource(icon);
		}
	}

	/**
	 * Same as the one-argument form, except that a nonzero icon also installs clickListener on the
	 * home container.
	 */
	public void setHomeIcon(int icon, OnClickListener clickListener) {
		if (icon != 0) {
			showHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home)
					.setOnClickListener(clickListener);
		} else {
			hideHomeButton();
			contextView.findViewById(R.id.layout_nav_bar_home)
					.setOnClickListener(null);
		}
		if (icon != 0) {
			((ImageView) contextView.findViewById(R.id.nav_bar_icon))
					.setTag(icon);
			((ImageView) contextView.findViewById(R.id.nav_bar_icon))
					.setImageResource(icon);
		}
	}

	public void setTitle(int resid) {
		if (resid != 0) {
			((TextView) contextView.findViewById(R.id.nav_bar_title))
					.setText(resid);
		} else {
			((TextView) contextView.findViewById(R.id.nav_bar_title))
					.setText(null);
		}

	}

	/**
	 * 设置标题点击事件
	 * 
	 * @param l
	 */
	public void setTitleListener(OnClickListener l) {
		((TextView) contextView.findViewById(R.id.nav_bar_title))
				.setOnClickListener(l);

	}

	public void setTitle(String resid) {
		((TextView) contextView.findViewById(R.id.nav_bar_title))
				.setText(resid);
	}

	public void setTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_title))
				.setTextColor(color);
	}

	public void setTitleSize(float size) {
		((TextView) contextView.findViewById(R.id.nav_bar_title)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTitleTop(int dpTop) {
		TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
		// The value goes straight into topMargin, which is in pixels; the cast requires the title
		// to sit in a RelativeLayout.
		RelativeLayout.LayoutParams parent = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		parent.topMargin = dpTop;
		tv.setLayoutParams(parent);

	}

	public void setSubTitle(int resid) {
		TextView subTitleTextView = (TextView) contextView
				.findViewById(R.id.nav_bar_subtitle);
		// Resource id 0 hides the subtitle instead of showing empty text.
		if (resid == 0) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(resid);
		}
	}

	public void setSubTitle(String text) {
		TextView subTitleTextView = (TextView) contextView
				.findViewById(R.id.nav_bar_subtitle);
		if (TextUtils.isEmpty(text)) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(text);
		}
	}

	public void setSubTitleColor(int color) {
		((TextView) contextView.findViewById(R.id.nav_bar_subtitle))
				.setTextColor(color);
	}

	/***
	 * 设置点击标题切换Menu
	 * 
	 * @param menu
	 * @param defaultPosition
	 *            默认显示的Menu Item
	 * @param listener
	 *            该参数为null，标题不可点击切换Menu了
	 */
	public void setSpinnerTitle(NavBarMenu menu, int defaultPosition,
			MenuItemListener listener) {
		View root = contextView.findViewById(R.id.nav_bar_title_area);
		ImageView arrowIcon = (ImageView) contextView
				.findViewById(R.id.nav_bar_title_arrow);
		if (menu == null) {
			arrowIcon.setVisibility(View.GONE);
			root.setOnClickListener(null);
		} else {
			List<NavBarMenuItem> mList = menu.getNavBarMenuItemList();
			// An empty item list only hides the arrow; the title and any earlier click handler on
			// the title area are left as they were.
			if (mList.size() > 0) {
				// Example: with three items, positions 0 to 2 are accepted, and 3 or -1 throws
				// before anything changes.
				if (defaultPosition >= mList.size() || defaultPosition < 0)
					throw new IndexOutOfBoundsException();

				if (listener == null) {
					arrowIcon.setVisibility(View.GONE);
				} else {
					arrowIcon.setVisibility(View.VISIBLE);
					// A new popup replaces any earlier one each time a listener is given.
					mTitlePopupWindow = new TitlePopupWindow(this, root,
							-1, listener, mList,
							defaultPosition);
					if (arrowIcon.getVisibility() == View.VISIBLE)
						arrowIcon.setImageResource(R.drawable.icon_nav_bar_arrow);
				}

				// The title shows the default item's title whether or not a listener was given.
				setTitle(mList.get(defaultPosition).getTitle());

				root.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on an open popup closes it and opens it again below the title, so
						// taps never leave it closed.
						if (mTitlePopupWindow != null
								&& mTitlePopupWindow.isShowing()) {
							mTitlePopupWindow.dismiss();
						}
						// no popup exists when no listener was ever given
						if (mTitlePopupWindow != null) {
							mTitlePopupWindow.showPopWindow(TitlePopupWindow.SHOW_WINDOW_AT_VIEW_DOWN_CENTER);
						}
					}
				});
			} else {
				arrowIcon.setVisibility(View.GONE);
			}
		}

	}

	public void addCustomView(View contentView) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.addView(contentView);
	}

	public void addCustomView(View contentView, LinearLayout.LayoutParams params) {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.addView(contentView, params);
	}

	public void removeCustomView() {
		((LinearLayout) contextView.findViewById(R.id.layout_nav_bar_custom))
				.removeAllViews();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Builds the menu here only when a listener is set but no menu exists; other layout passes
		// leave the row alone.
		if (navBarMenuListener != null && menu == null) {
			menu = navBarMenuListener.onCreateOptionsMenu();
			menu.setStatusListener(statusChangedListener);
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			initMenu();
		}
	}

	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			NavBarMenuItem menuItem = (NavBarMenuItem) v.getTag();
			// Items with title 0, such as the synthetic more item, show no toast.
			if (menuItem != null && menuItem.getTitle() != 0) {
				Toast.makeText(getContext(),
						getContext().getResources().getString(menuItem.getTitle()), Toast.LENGTH_SHORT)
						.show();
			}
			// Returning true consumes the long press, so the click handler does not also fire.
			return true;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the item that addItem attached; disabled items get no click handler,
			// so only enabled ones arrive here.
			NavBarMenuItem menuItem = (NavBarMenuItem) v.getTag();
			if (menuItem.getItemId() == R.id.action_bar_more_id) {
				showPopupMenu();  //只会显示非ActiveItem
			} else {
				if (navBarMenuListener != null)
					navBarMenuListener.onOptionsItemSelected(menuItem);
			}
		}

	};

	private int mNavBarItemSize;

	@SuppressLint("ResourceAsColor")
	private void addItem(NavBarMenuItem item) {
		// Items not shown in the bar are skipped here.
		if (item.isShowAsNavBar()) {
			View itemContainer = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_nav_bar_active_item, null);
			if (itemBgToBlue) {
				itemContainer
						.setBackgroundResource(R.drawable.nav_bar_item_background_for_blue);
			}
			ImageView button = (ImageView) itemContainer
					.findViewById(R.id.nav_bar_action_visiable_item);
			// A zero or negative icon id hides the image.
			if (item.getIcon() <=0) {
				button.setVisibility(View.GONE);
			}

			TextView text = (TextView) itemContainer
					.findViewById(R.id.nav_bar_action_visiable_item_text);

			// The title text is filled in when present, but the text view is hidden on both
			// branches, so only the icon shows.
			if (item.getTitle() == 0) {
				text.setText(null);
				text.setVisibility(View.GONE);
			} else {
				text.setText(item.getTitle());
				text.setVisibility(View.GONE);
			}

			if (item.isEnable()) {
				itemContainer.setOnClickListener(clickListener);
				button.setImageResource(item.getIcon());
			} else {
				// Disabled items show the icon recoloured through BitmapRGBHandler with the light
				// grey and title-transparent colours and lose their click handler; long press
				// still works.
				int colorGray = button.getContext().getResources()
						.getColor(R.color.grey_light);
				Bitmap bitmap = BitmapRGBHandler.handleRGB(getContext(),
						item.getIcon(), 0xffffff, colorGray,
						getResources().getColor(R.color.theme_title_transparent_color));
				itemContainer.setOnClickListener(null);
				button.setImageBitmap(bitmap);
			}

			// The listeners read the item back from the container's tag; the button carries it
			// too.
			itemContainer.setTag(item);
			button.setTag(item);
			
			itemContainer.setOnLongClickListener(longClickListener);
			
			// The first more item creates the popup anchored to it; after a rebuild the new more
			// container becomes the anchor, since the old one was removed from the row.
			if (item.getItemId() == R.id.action_bar_more_id) {
				initPopupMenu(itemContainer);
				if(mPopup != null) {
					mPopup.setAnchorView(itemContainer);
				}
				
			}
			((LinearLayout) contextView
					.findViewById(R.id.layout_nav_bar_action)).addView(
					itemContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
					mNavBarItemSize);
		}
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	private void initMenu() {
		// Example: items A (in bar, visible), B (in bar, hidden) and C (not in bar) give a row of
		// A then the more item; existListMenu ignores visibility, so C alone is enough to add
		// more.
		boolean isExit = existListMenu();
		for (NavBarMenuItem item : menu.getNavBarMenuItemList()) {
			if (item.isShowAsNavBar() && item.isVisible()) {
				addItem(item);
			}
		}
		if (isExit) {
			// Title 0 means a long press on the more item shows no toast.
			NavBarMenuItem more = new NavBarMenuItem(R.id.action_bar_more_id,
					R.drawable.icon_navbar_more_menu, 0,NavBarMenuItem.DISPLAY_AUTO,true,true,View.VISIBLE,statusChangedListener);

			addItem(more);
		}
	}

	private boolean existListMenu() {
		for (NavBarMenuItem item : menu.getNavBarMenuItemList()) {
			if (!item.isShowAsNavBar()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing) {
		if (mDismissListener != null) {
			mDismissListener.onDismiss(this);
		}
	}

	@Override
	public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem menuItem) {
		if (null != navBarMenuListener) {
			navBarMenuListener.onOptionsItemSelected(menuItem);
		}
	}

	/**
	 * Closes only the overflow popup; the title popup is left as it is.
	 */
	public void dismiss() {
		if (mPopup != null) {
			mPopup.dismiss();
		}
	}

	public boolean isShowing() {
		return (mPopup == null) ? false : mPopup.isShowing();
	}

	/**
	 * The popup is created once and keeps its first anchor until addItem re-anchors it.
	 */
	public void initPopupMenu(View anchorView) {
		if (mPopup == null) {
			mPopup = new MenuPopupHelper(getContext(), anchorView);
			mPopup.setCallback(this);
		}
	}

	public void showPopupMenu() {
		if (mPopup != null) {
			// Does nothing without a popup, or when the menu has no non-action items.
			if ((menu != null) && (menu.getNonActionItems().size() > 0)) {
				mPopup.setNavBarMenu(menu);
			} else
				return;

			// The menu is bound and the view refreshed before onPrepareOptionsMenu runs and the
			// popup is shown.
			mPopup.updateMenuView(true);
			if (navBarMenuListener != null) {
				navBarMenuListener.onPrepareOptionsMenu(menu);
			}
			mPopup.show();
		}

	}

}
