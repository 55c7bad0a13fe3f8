/*
 * Builds a three-tab ticket help screen: tab views created in code sit above a ViewPager whose
 * pages are two NewsFragment pages and a WebViewFragment page. Tab i and page i are linked only by
 * position. A tab click moves the pager, and each page change recolours the tabs and swaps the
 * navigation bar menu. findViewById must assign viewPager and tabContainer before initDate
 * attaches the adapter. The menu and key handlers cast fragments by index, so pages 0 and 1 must
 * stay NewsFragment and page 2 WebViewFragment.
 */
package com.android.quanxin.ui.activites;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quanxin.model.CtypeItem;
import com.android.quanxin.ui.fragments.NewsFragment;
import com.android.quanxin.ui.fragments.WebViewFragment;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

public class TicketNavActivity extends BaseActivity implements View.OnClickListener{

	
	private ViewPager viewPager;
	protected MyFragmentPagerAdapter adapter;
	/**
	 * Shared with the adapter by reference; its order is the page order, and the casts in the menu
	 * and key handlers depend on it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout tabContainer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ticket_nav;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}

	@Override
	protected void findViewById() {
		ArrayList<CtypeItem> itemList = new ArrayList<CtypeItem>();
		itemList.add(new CtypeItem(4,"购票须知"));
		itemList.add(new CtypeItem(5,"购票指南"));
		itemList.add(new CtypeItem(6,"余票查询"));
		// Each CtypeItem becomes one tab view, and the item itself is kept as the view's plain
		// tag.
		tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		for(int i=0; i<itemList.size(); i++){
			CtypeItem item = itemList.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);
			view.setTag(item);
			// onClick switches pages using this position tag.
			view.setTag(R.id.id_1, i);
			view.setOnClickListener(this);
			TextView nameView = (TextView) view.findViewById(R.id.tab_item_name);
			nameView.setText(item.name);
			// Zero width with weight 1 splits the row equally, so each of the three tabs gets a
			// third.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			tabContainer.addView(view, params);
		}
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// A limit equal to the tab count (3) keeps every other page alive, so the news lists and
		// the web page are not torn down when swiping away.
		viewPager.setOffscreenPageLimit(itemList.size());
		// The adapter isn't set yet, so getCurrentItem is 0 here and the first tab starts
		// highlighted.
		setTabBackground();
	}
	
	/**
	 * The tab whose child index equals the pager's current item gets the selected background, 3 px
	 * top and bottom padding and the selected colour; every other tab loses its background and
	 * takes the unselected colour.
	 */
	public void setTabBackground(){
		int index = viewPager.getCurrentItem();
		for(int i=0; i<tabContainer.getChildCount(); i++){
			View view = tabContainer.getChildAt(i);
			TextView nameView = (TextView) view.findViewById(R.id.tab_item_name);
			if(index == i){
				view.setBackgroundResource(R.drawable.tab_item_bg);
				view.setPadding(0,3,0,3);
				nameView.setTextColor(getResources().getColor(R.color.tab_select));
			}else{
				view.setBackgroundDrawable(null);
				nameView.setTextColor(getResources().getColor(R.color.tab_unselect));
			}
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		NewsFragment newsFragment1 = new NewsFragment();
		newsFragment1.ctype = 4;
		newsFragment1.hideFlag = true;
		
		NewsFragment newsFragment2 = new NewsFragment();
		newsFragment2.ctype = 5;
		newsFragment2.hideFlag = true;
		
		WebViewFragment webViewFragment = new WebViewFragment();
		webViewFragment.mUrl = "http://mobile.12306.cn/weixin/wxcore/init";

		// Add order fixes page positions 0, 1 and 2, matching the tab order built in findViewById.
		fragments.add(newsFragment1);
		fragments.add(newsFragment2);
		fragments.add(webViewFragment);
		
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Runs on every page change, whether from a swipe or from a tab click through
				// setCurrentItem, so the tab colours follow the pager.
				setTabBackground();
				// Page 2 is the web page, so it gets an empty menu, because the refresh handler
				// below casts the current page to NewsFragment.
				if(position == 2){
					navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
						
						@Override
						public boolean onOptionsItemSelected(NavBarMenuItem menu) {
							return false;
						}
						
						@Override
						public void onPrepareOptionsMenu(NavBarMenu menu) {
							
						}
						
						@Override
						public NavBarMenu onCreateOptionsMenu() {
							NavBarMenu menu = new NavBarMenu();
							return menu;
						}
					});
				}else{
					navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
						
						@Override
						public boolean onOptionsItemSelected(NavBarMenuItem menu) {
							// Item 0 is the refresh entry: the current news page is reset and then
							// reloads its list.
							if(menu.getItemId() == 0){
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
							menu.addItem(0,R.drawable.icon_navbar_refresh, R.string.common_refresh, true);
							return menu;
						}
					});
				}
			}
			
			@Override
			public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the web page at index 2 sees the key first; if it consumes it, such as a back press
		// it handles itself, the activity's default handling is skipped.
		int index = viewPager.getCurrentItem();
		if(index == 2){
			if(((WebViewFragment)fragments.get(index)).onKeyDown(keyCode, event)){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initTitle(NavBarLayout bar) {
		bar.setTitle("购票导航");
		bar.setHomeAsUp(this);
		// Installs the refresh menu for the first page shown (index 0, a news page);
		// onPageSelected replaces this listener on later page changes.
		bar.setNavBarMenuListener(new onNavBarMenuListener() {
			
			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menu) {
				if(menu.getItemId() == 0){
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
				menu.addItem(0,R.drawable.icon_navbar_refresh, R.string.common_refresh, true);
				return menu;
			}
		});
		super.initTitle(bar);
	}
	
	/**
	 * getItem hands back the prebuilt instance stored at that position instead of creating a new
	 * fragment.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		// The tab's Integer position set in findViewById is unboxed and used as the page index.
		int index = (Integer) v.getTag(R.id.id_1);
		viewPager.setCurrentItem(index);
	}

}
