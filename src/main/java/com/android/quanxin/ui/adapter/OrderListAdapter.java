/*
 * Binds every kind of order in one list: each SystemMessageItem carries a numeric type and a JSON
 * content string, and the type decides which model class the content is parsed into. For the
 * handled types the parsed model supplies the title label, a date-only time and its own toString
 * text as the body, and each row's delete icon is tied to a shared listener with the item as its
 * tag.
 */
package com.android.quanxin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.lang.TimeUtils;
import com.android.quanxin.model.BookRoomItem;
import com.android.quanxin.model.FastShipmentItem;
import com.android.quanxin.model.FindLoseItem;
import com.android.quanxin.model.KeyAccountsItem;
import com.android.quanxin.model.OnlineItem;
import com.android.quanxin.model.OrderFoodItem;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.model.TransportItem;
import com.pellelio.jinanwest.R;

/**
 * 全部订单通用适配器
 */
public class OrderListAdapter extends MyBaseAdapter<SystemMessageItem> {

	/**
	 * Set through setDeleteListener and shared by all rows.
	 */
	private View.OnClickListener deleteListener = null;

	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_order_list;

	}
	
	public void setDeleteListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void initView(int position, View convertView, SystemMessageItem item) {
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		// Listener and tag are set before the switch so the delete icon is wired for every type,
		// including those the switch does not fill.
		delete.setOnClickListener(deleteListener);
		delete.setTag(item);

		// Example: type 5 parses the content as a BookRoomItem and shows its label, its time
		// formatted as year-month-day, and its toString output; types 1, 2, 3, 6 and 7 follow the
		// same three steps with their own classes.
		switch (item.type) {
		case 1:// 1：接送站
			TransportItem formItem = JSON.parseObject(item.content,
					TransportItem.class);
			title.setText(formItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(formItem.time));
			content.setText(formItem.toString());
			break;
		case 2:// 2：寻觅
			FindLoseItem findLoseItem = JSON.parseObject(item.content,
					FindLoseItem.class);
			title.setText(findLoseItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(findLoseItem.time));
			content.setText(findLoseItem.toString());
			break;
		case 3:// 3：快速通行
			KeyAccountsItem keyItem = JSON.parseObject(item.content,
					KeyAccountsItem.class);
			title.setText(keyItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(keyItem.time));
			content.setText(keyItem.toString());
			break;
		case 5:// 5：订房
			BookRoomItem roomItem = JSON.parseObject(item.content,
					BookRoomItem.class);
			title.setText(roomItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(roomItem.time));
			content.setText(roomItem.toString());
			break;
		case 6:// 6：快递
			FastShipmentItem fastItem = JSON.parseObject(item.content,
					FastShipmentItem.class);
			title.setText(fastItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(fastItem.time));
			content.setText(fastItem.toString());
			break;
		case 7:// 7：订餐
			OrderFoodItem orderFoooItem = JSON.parseObject(item.content,
					OrderFoodItem.class);
			title.setText(orderFoooItem.label);
			time.setText(TimeUtils.yyyy_MM_DD_format(orderFoooItem.time));
			content.setText(orderFoooItem.toString());
			break;
		case 8:// 8：在线联系
			OnlineItem onlineItem = JSON
					.parseObject(item.content, OnlineItem.class);
			break;
		default:
			break;
		}
	}
}
