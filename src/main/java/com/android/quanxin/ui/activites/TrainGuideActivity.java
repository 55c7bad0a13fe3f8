/*
 * Builds a three-tab travel guide screen: tab views created in code sit above a ViewPager whose
 * pages are a map fragment and then two NewsFragment pages. Tab i and page i are tied only by
 * position. A tab click moves the pager, and each page change recolours the tabs and swaps the
 * navigation bar menu. findViewById must set viewPager and tabContainer before initDate attaches
 * the adapter. The refresh handler casts the current page to NewsFragment, so the map must stay at
 * index 0, where the empty-menu branch covers it.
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
import com.android.quanxin.ui.fragments.QXMapSelectionFragment;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.obvalin.greentea.ui.navigation.NavBarMenu;
import com.obvalin.greentea.ui.navigation.NavBarMenuItem;
import com.obvalin.greentea.ui.navigation.onNavBarMenuListener;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

public class TrainGuideActivity extends BaseActivity implements View.OnClickListener{

	
	private ViewPager viewPager;
	protected MyFragmentPagerAdapter adapter;
	/**
	 * Shared with the adapter by reference; its order sets both the page order and which pages the
	 * refresh handler may cast.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout tabContainer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_train_guide;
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
		itemList.add(new CtypeItem(4,"站内地图"));
		itemList.add(new CtypeItem(5,"乘车须知"));
		itemList.add(new CtypeItem(6,"接驳换乘"));
		tabContainer = (LinearLayout)findViewById(R.id.tab_container);
		for(int i=0; i<itemList.size(); i++){
			CtypeItem item = itemList.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);
			view.setTag(item);
			// Position tag read back in onClick to choose the page.
			view.setTag(R.id.id_1, i);
			view.setOnClickListener(this);
			TextView nameView = (TextView) view.findViewById(R.id.tab_item_name);
			nameView.setText(item.name);
			// Zero width with weight 1 gives each of the three tabs an equal third of the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			tabContainer.addView(view, params);
		}
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// With 3 pages, a limit of 3 keeps every page retained, so the map and the news lists
		// survive swiping.
		viewPager.setOffscreenPageLimit(itemList.size());
		// Runs before the adapter exists, when getCurrentItem is 0, so the first tab starts
		// selected.
		setTabBackground();
	}
	
	/**
	 * The tab whose index equals the pager's current item gets the selected background, 3 px
	 * vertical padding and the selected colour; every other tab gets no background and the
	 * unselected colour.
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

		// Page 0, matched to the first tab; it has no refresh menu.
		QXMapSelectionFragment qxFragment = new QXMapSelectionFragment();

		NewsFragment newsFragment1 = new NewsFragment();
		newsFragment1.ctype = 14;
		newsFragment1.hideFlag = true;
		
		NewsFragment newsFragment2 = new NewsFragment();
		newsFragment2.ctype = 15;
		newsFragment2.hideFlag = true;

		// Add order fixes positions 0 to 2 and must match the tab labels set in findViewById.
		fragments.add(qxFragment);
		fragments.add(newsFragment1);
		fragments.add(newsFragment2);
		
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setTabBackground();
				// Position 0 is the map, which gets an empty menu because the refresh handler
				// below casts the page to NewsFragment.
				if(position == 0){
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
							// Item 0 is refresh: the current news page is reset and reloads, for
							// example page 1 with ctype 14.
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
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initTitle(NavBarLayout bar) {
		bar.setTitle("乘车指南");
		bar.setHomeAsUp(this);
		// No menu listener is set here; the menu is installed only by onPageSelected.
		super.initTitle(bar);
	}
	
	/**
	 * Returns the prebuilt fragment at each position from the list passed in, and counts pages by
	 * that list's size.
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
		// The Integer position tag is unboxed and becomes the target page; the page change
		// listener then updates the tabs.
		int index = (Integer) v.getTag(R.id.id_1);
		viewPager.setCurrentItem(index);
	}

}
