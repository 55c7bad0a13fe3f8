/*
 * Small working replacement written for this project, not the ImageMap library's code. It has
 * only the members the app calls.
 */
package net.yoojia.imagemap.core;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A rectangle shape.
 */
public class RectShape extends Shape {

	private final RectF mRect = new RectF();

	public RectShape(Object tag, int color) {
		super(tag, color);
	}

	/**
	 * Takes left, top, right, bottom.
	 */
	public void setValues(float... coords) {
		mRect.set(coords[0], coords[1], coords[2], coords[3]);
	}

	@Override
	public boolean contains(float x, float y) {
		return mRect.contains(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(mRect, mFillPaint);
		if (isDrawBound()) {
			canvas.drawRect(mRect, mBoundPaint);
		}
	}
}
