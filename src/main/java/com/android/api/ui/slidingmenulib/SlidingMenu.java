package com.android.api.ui.slidingmenulib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side menu: holds the menu (behind) under the screen content (above). showMenu moves the content
 * to the right so that only behindOffset pixels of it stay visible and the menu shows in the space
 * left; showContent moves it back. A tap on the visible strip of content closes the menu.
 */
public class SlidingMenu extends ViewGroup {

	private View mBehind;
	private View mAbove;
	private boolean mMenuShowing = false;

	/** Width of the content left visible while the menu shows. */
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private int mTouchModeAbove;

	/** Set when a down event on the visible content was taken to close the menu. */
	private boolean mClosingTouch = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Sets the screen content, drawn above the menu. */
	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the menu, drawn behind the content. */
	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		mMenuShowing = true;
		if (mBehind != null) {
			mBehind.setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	public void showContent() {
		mMenuShowing = false;
		if (mBehind != null) {
			mBehind.setVisibility(View.INVISIBLE);
		}
		requestLayout();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** Width of the shadow at the content's edge; no shadow drawable is set, so none is drawn. */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How much the menu is dimmed while it slides in; kept for a sliding animation. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Where a swipe on the content may open the menu (1 = anywhere); only stored. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** Width the menu gets: everything but the content strip left visible. */
	private int getBehindWidth() {
		return Math.max(0, getMeasuredWidth() - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(getBehindWidth(), MeasureSpec.EXACTLY),
					heightSpec);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int behindWidth = getBehindWidth();
		if (mBehind != null) {
			mBehind.layout(0, 0, behindWidth, height);
		}
		if (mAbove != null) {
			int left = mMenuShowing ? behindWidth : 0;
			mAbove.layout(left, 0, left + (r - l), height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMenuShowing && mAbove != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= mAbove.getLeft()) {
			mClosingTouch = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mClosingTouch) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			mClosingTouch = false;
			showContent();
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mClosingTouch = false;
		}
		return true;
	}
}
