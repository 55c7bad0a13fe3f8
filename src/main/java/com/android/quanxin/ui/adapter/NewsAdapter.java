/*
 * Binds NewsContent items to news rows, filling title, intro, source, read count and formatted
 * time, loading the logo through the shared image cache with a default drawable, and showing or
 * hiding the detail block according to one adapter-wide flag.
 */
package com.android.quanxin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.NewsContent;
import com.pellelio.jinanwest.R;

public class NewsAdapter extends MyBaseAdapter<NewsContent> {

	/**
	 * When true, each row bound afterwards hides its layout_detail block; rows already on screen
	 * change only once they are bound again.
	 */
	private boolean hide = false;

	public NewsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_news;
	}

	public void setHideFlag(boolean hide) {
		this.hide = hide;
	}

	@Override
	public void initView(int position, View convertView, NewsContent item) {
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView from = (TextView) convertView.findViewById(R.id.from);
		TextView read = (TextView) convertView.findViewById(R.id.read);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		View detail = convertView.findViewById(R.id.layout_detail);

		title.setText(item.title);
		content.setText(item.intro);
		from.setText("来源:" + (item.tag == null ? "无" : item.tag));
		read.setText("阅读 " + item.v);
		time.setText(TimeUtils.yyyy_MM_DD_HH_mm_format(item.time));
		MyContext.getInstance().imageCache.loadHttpRequest(item.logo, image,
				R.drawable.image_default);
		// Both branches set visibility because convertView may be a recycled row left in the other
		// state.
		if (hide) {
			detail.setVisibility(View.GONE);
		} else {
			detail.setVisibility(View.VISIBLE);
		}
	}

}
