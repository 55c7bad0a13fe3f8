/*
 * Small working replacement written for this project, not the ImageMap library's code. It has
 * only the members the app calls.
 */
package net.yoojia.imagemap.core;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The popup view an ImageMap shows over a tapped shape, and the delegate that fills it.
 */
public class Bubble {

	public interface RenderDelegate {
		void onDisplay(Shape shape, View view);
	}

	private final View mView;
	private final RenderDelegate mDelegate;

	public Bubble(View view, RenderDelegate delegate) {
		mView = view;
		mDelegate = delegate;
	}

	public View getView() {
		return mView;
	}

	/**
	 * Lets the delegate fill the view for the shape, then places the view with its bottom centre
	 * at (x, y), kept inside the parent. The view must be a child of a FrameLayout.
	 */
	public void showAt(Shape shape, float x, float y, int parentWidth, int parentHeight) {
		if (mDelegate != null) {
			mDelegate.onDisplay(shape, mView);
		}
		mView.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST));
		int width = mView.getMeasuredWidth();
		int height = mView.getMeasuredHeight();
		int left = Math.max(0, Math.min(Math.round(x - width / 2f), parentWidth - width));
		int top = Math.max(0, Math.min(Math.round(y - height), parentHeight - height));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		mView.setLayoutParams(params);
		mView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}
}
