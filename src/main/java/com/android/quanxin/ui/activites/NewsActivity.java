/*
 * Shows news in swipeable tabs, one per CtypeItem in the "data" extra. findViewById builds a tab
 * header and a NewsFragment for each item, and initDate attaches those fragments to the ViewPager.
 * Page changes, tab clicks and the refresh menu item all work off the pager's current index. When
 * the "jump" extra is set, it also opens DetailActivity straight away for the SystemMessageItem in
 * "item".
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quanxin.model.CtypeItem;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.ui.fragments.NewsFragment;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

/**
 * 新闻界面
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	protected MyFragmentPagerAdapter adapter;
	/**
	 * Filled in findViewById in the same order as the tabs, so a tab's index is also its page
	 * index; initDate hands this list to the adapter, so it must run after findViewById.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout tabContainer;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news;
	}

	@Override
	protected void findViewById() {
		Intent data = getIntent();
		@SuppressWarnings("unchecked")
		ArrayList<CtypeItem> itemList = (ArrayList<CtypeItem>) data
				.getSerializableExtra("data");
		tabContainer = (LinearLayout) findViewById(R.id.tab_container);
		for (int i = 0; i < itemList.size(); i++) {
			CtypeItem item = itemList.get(i);
			View tabItem = LayoutInflater.from(NewsActivity.this).inflate(
					R.layout.layout_tab_item, null);
			TextView nameView = (TextView) tabItem
					.findViewById(R.id.tab_item_name);
			nameView.setText(item.name);
			tabItem.setTag(item);
			// The keyed tag stores the tab's index for onClick, next to the plain tag that holds
			// the item itself.
			tabItem.setTag(R.id.id_1, i);
			tabItem.setOnClickListener(this);
			// A width of zero with weight 1 shares the row equally among all tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			tabContainer.addView(tabItem, params);
			
			NewsFragment fragment = new NewsFragment();
			fragment.ctype = item.ctype;
			// Only the first page starts without hideFlag set.
			if(i != 0){
				fragment.hideFlag = true;
			}
			fragments.add(fragment);
		}
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// An offscreen limit equal to the tab count keeps every fragment alive once it has been
		// created.
		viewPager.setOffscreenPageLimit(itemList.size());
		// Runs before the adapter is set, while the current item is 0, so the first tab starts
		// highlighted.
		setTabBackground();
		
		if(data.getBooleanExtra("jump", false)){
			SystemMessageItem item = (SystemMessageItem) data.getSerializableExtra("item");
			Intent intent = new Intent(NewsActivity.this,DetailActivity.class);
			// The item's reply is passed as the URL, and its content as both the label and the
			// content.
			intent.putExtra("url", item.reply);
			intent.putExtra("label", item.content);
			intent.putExtra("content", item.content);
			startActivity(intent);
		}
	}

	/**
	 * Highlights the tab whose index equals the pager's current page and clears the background and
	 * colour of every other tab.
	 */
	public void setTabBackground() {
		int index = viewPager.getCurrentItem();
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View childView = tabContainer.getChildAt(i);
			TextView nameView = (TextView) childView
					.findViewById(R.id.tab_item_name);
			if (index == i) {
				childView.setBackgroundResource(R.drawable.tab_item_bg);
				childView.setPadding(0, 3, 0, 3);
				nameView.setTextColor(getResources().getColor(
						R.color.tab_select));
			} else {
				childView.setBackgroundDrawable(null);
				nameView.setTextColor(getResources().getColor(
						R.color.tab_unselect));
			}
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabBackground();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(getIntent().getStringExtra("title"));
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {

				// Item 0 is the refresh button made in onCreateOptionsMenu; it resets and reloads
				// only the visible page's fragment.
				if (item.getItemId() == 0) {
					int index = viewPager.getCurrentItem();
					((NewsFragment)fragments.get(index)).reset();
					((NewsFragment)fragments.get(index)).getNewsList();
				}
				return false;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {

			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(0, R.drawable.icon_navbar_refresh,
						R.string.common_refresh, true);
				return menu;
			}
		});
		super.initTitle(navBarLayout);
	}

	@Override
	public void onClick(View v) {
		// Reads the index stored under R.id.id_1 when the tab was built.
		int index = (Integer) v.getTag(R.id.id_1);
		viewPager.setCurrentItem(index);
	}

	/**
	 * Serves pages straight from the shared fragment list, so page i is the fragment for tab i.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
}
