/*
 * Small working replacement written for this project, not the ImageMap library's code. It has
 * only the members the app calls.
 */
package net.yoojia.imagemap.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A named area drawn on an ImageMap: a translucent fill in the shape's colour and, unless turned
 * off, an opaque outline.
 */
public abstract class Shape {

	public final Object tag;
	private String mName;
	private boolean mDrawBound = true;
	protected final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Shape(Object tag, int color) {
		this.tag = tag;
		mFillPaint.setColor(color);
		mFillPaint.setStyle(Paint.Style.FILL);
		mBoundPaint.setColor(color);
		mBoundPaint.setStyle(Paint.Style.STROKE);
		mBoundPaint.setStrokeWidth(2);
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Alpha of the fill, 0 to 255.
	 */
	public void setAlaph(int alpha) {
		mFillPaint.setAlpha(alpha);
	}

	public void drawBound(boolean drawBound) {
		mDrawBound = drawBound;
	}

	protected boolean isDrawBound() {
		return mDrawBound;
	}

	public abstract boolean contains(float x, float y);

	public abstract void draw(Canvas canvas);
}
