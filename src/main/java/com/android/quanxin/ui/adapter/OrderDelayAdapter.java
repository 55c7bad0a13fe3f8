/*
 * Binds delay notices to rows: the train number comes from the item's reply field and is followed
 * by a fixed label, with the raw content and a minute-precision time beside it, plus a delete icon
 * wired to one shared listener.
 */
package com.android.quanxin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.model.SystemMessageItem;
import com.pellelio.jinanwest.R;

/**
 * 延迟账单适配器
 */
public class OrderDelayAdapter extends MyBaseAdapter<SystemMessageItem> {

	private View.OnClickListener deleteListener = null;

	public OrderDelayAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_order_delay;

	}

	public void setDeleteListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void initView(int position, View convertView, SystemMessageItem item) {
		TextView trainNo = (TextView) convertView.findViewById(R.id.trainNo);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		// The tag carries the row's item so the one shared listener knows which notice was tapped.
		delete.setOnClickListener(deleteListener);
		delete.setTag(item);

		trainNo.setText(item.reply);
		title.setText("次列车:");
		content.setText(item.content);
		// Time uses the year-to-minute formatter, whereas OrderListAdapter shows only the date.
		time.setText(TimeUtils.yyyy_MM_DD_HH_mm_format(item.time));
	}

}
