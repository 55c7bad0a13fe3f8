package com.android.quanxin.ui.viewsupport;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centred placeholder for an empty list: a progress bar while loading, or an image otherwise, with
 * a line of text under it.
 */
public class EmptyLayout extends LinearLayout {

	private ImageView imageView;
	private ProgressBar progressBar;
	private TextView textView;

	public EmptyLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		addView(imageView, wrap);

		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		addView(progressBar, new LayoutParams(wrap));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		addView(textView, new LayoutParams(wrap));
	}

	/**
	 * drawableRes 0 means loading: the progress bar shows instead of the image. The text is shown
	 * under either.
	 */
	public void setEmptyView(int drawableRes, String text) {
		if (drawableRes == 0) {
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			imageView.setImageResource(drawableRes);
			imageView.setVisibility(View.VISIBLE);
		}
		textView.setText(text);
	}
}
