package com.android.quanxin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a copy of the given items. Rows are inflated from getLayoutId(), filled by
 * initView(), and each row view's tag is its item.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private List<T> mData = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.mContext = context;
	}

	/** Replaces the items with a copy of list and notifies the list. */
	public void setData(List<T> list) {
		mData = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	/** Appends the items of list and notifies the list. */
	public void addData(List<T> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
		}
		T item = getItem(position);
		initView(position, convertView, item);
		convertView.setTag(item);
		return convertView;
	}

	/** Layout of one row. */
	public abstract int getLayoutId();

	/** Fills the row view with item. */
	public abstract void initView(int position, View convertView, T item);
}
