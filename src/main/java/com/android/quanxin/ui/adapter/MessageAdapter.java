/*
 * Binds each SystemMessageItem row of an online feedback list: the item's content is parsed from
 * JSON into an OnlineItem that supplies the time, message type and text, while the reply text is
 * read straight from the item.
 */
package com.android.quanxin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.quanxin.model.OnlineItem;
import com.android.quanxin.model.SystemMessageItem;
import com.pellelio.jinanwest.R;

/**
 * 系统消息适配器
 */
public class MessageAdapter extends MyBaseAdapter<SystemMessageItem> {

	/**
	 * One click handler shared by every row's delete icon; the row's item is stored as the icon's
	 * tag so the handler can tell rows apart.
	 */
	private View.OnClickListener deleteListener = null;

	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_message_list;

	}

	public void setDeleteListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void initView(int position, View convertView, SystemMessageItem item) {
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView reply = (TextView) convertView.findViewById(R.id.reply);

		OnlineItem formItem = JSON.parseObject(item.content, OnlineItem.class);

		delete.setOnClickListener(deleteListener);
		delete.setTag(item);

		time.setText(formItem.localTime);
		String strTitle = null;
		// msgType picks the title prefix only for 1 to 3; 0 or any other value leaves strTitle
		// null, which TextView shows as empty text.
		switch (formItem.msgType) {
		case 0:// 无
			break;
		case 1: // 意见建议
			strTitle = "意见建议内容:";
			break;
		case 2: // 问题咨询
			strTitle = "问题咨询内容:";
			break;
		case 3: // 做的不错
			strTitle = "做的不错内容:";
			break;
		default:
			break;
		}
		title.setText(strTitle);
		content.setText(formItem.msgContent);
		reply.setText(item.reply);
	}

}
