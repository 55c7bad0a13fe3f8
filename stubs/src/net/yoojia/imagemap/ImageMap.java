/*
 * Small working replacement written for this project, not the ImageMap library's code. It has
 * only the members the app calls.
 */
package net.yoojia.imagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.yoojia.imagemap.core.Bubble;
import net.yoojia.imagemap.core.Shape;

/**
 * Shows an image scaled to the view's width and centred vertically, draws shapes over it and
 * shows a bubble view where a shape is tapped. Shape values are in view pixels of that layout,
 * which is what the app's MapOverlyRect computes from its source coordinates.
 */
public class ImageMap extends FrameLayout {

	private Drawable mImage;
	private final List<Shape> mShapes = new ArrayList<Shape>();
	private Bubble mBubble;
	private final int mTouchSlop;
	private float mDownX, mDownY;

	public ImageMap(Context context) {
		super(context);
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setImageResource(int resId) {
		mImage = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * The view is added as a hidden child; the delegate fills it each time a shape is tapped.
	 */
	public void setBubbleView(View view, Bubble.RenderDelegate delegate) {
		if (mBubble != null) {
			removeView(mBubble.getView());
		}
		mBubble = new Bubble(view, delegate);
		view.setVisibility(View.GONE);
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addShape(Shape shape) {
		mShapes.add(shape);
		invalidate();
	}

	/**
	 * Also hides the bubble, which belonged to one of the removed shapes.
	 */
	public void clearShapes() {
		mShapes.clear();
		if (mBubble != null) {
			mBubble.hide();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImage != null && mImage.getIntrinsicWidth() > 0 && mImage.getIntrinsicHeight() > 0) {
			int width = getWidth();
			int height = Math.round(mImage.getIntrinsicHeight() * (float) width / mImage.getIntrinsicWidth());
			int top = (getHeight() - height) / 2;
			mImage.setBounds(0, top, width, top + height);
			mImage.draw(canvas);
		}
		for (Shape shape : mShapes) {
			shape.draw(canvas);
		}
	}

	/**
	 * A tap (no drag beyond the touch slop) on a shape shows the bubble there; a tap elsewhere
	 * hides it. The shape added last wins where shapes overlap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				return true;
			}
			Shape hit = null;
			for (int i = mShapes.size() - 1; i >= 0; i--) {
				if (mShapes.get(i).contains(x, y)) {
					hit = mShapes.get(i);
					break;
				}
			}
			if (mBubble != null) {
				if (hit != null) {
					mBubble.showAt(hit, x, y, getWidth(), getHeight());
				} else {
					mBubble.hide();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
