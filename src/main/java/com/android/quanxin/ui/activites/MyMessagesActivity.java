/*
 * Lists locally stored system messages of one kind, chosen by the "ftype" extra: 8 for messages,
 * 10 for subscriptions/notices and -1 for orders, each with its own adapter, empty-state text and
 * delete handler. Rows come from SystemMessageDao.getAll on the user database and are re-read from
 * it after each delete and on each subscribed broadcast. For type 8 it also sends the ids of the
 * stored messages to ServiceApi.getMessageList behind a progress dialog, which the
 * "NOTIFY_MESSAGE_NOTIFY" broadcast closes. Resume and pause mark type 8 or type 10 entries as
 * read.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.api.ui.DialogFactory;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.SystemMessageDao;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.ui.adapter.MessageAdapter;
import com.android.quanxin.ui.adapter.MyBaseAdapter;
import com.android.quanxin.ui.adapter.OrderDelayAdapter;
import com.android.quanxin.ui.adapter.OrderListAdapter;
import com.android.quanxin.ui.viewsupport.EmptyLayout;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import java.util.List;

/**
 * 我的消息
 */
public class MyMessagesActivity extends BaseActivity {

	private ListView listView = null;
	private MyBaseAdapter adapter = null;
	private Dialog dialog = null;
	private EmptyLayout emptyView;
	/**
	 * Category from the "ftype" extra, -1 when the extra is absent; it is also the filter passed
	 * to every SystemMessageDao query.
	 */
	private int mType; 
	private String title;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_messages;
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.list_view);
		Intent data = getIntent();
		title = data.getStringExtra("title");
		mType = data.getIntExtra("ftype", -1);
		// The empty view is added to the list's parent because ListView.setEmptyView only toggles
		// the visibility of a view that is already in the hierarchy.
		emptyView = new EmptyLayout(this);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(emptyView);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		dialog = DialogFactory.createIndetemineProgressDialog(
				MyMessagesActivity.this, "请稍候...");
		
		// A type other than 8, 10 or -1 leaves adapter null. setAdapter then gets null, and the
		// null checks below and in onReceive skip loading.
		if (mType == 8) {
			emptyView.setEmptyView(R.drawable.icon_empty_view,
					"很抱歉，您没有留言~");
			adapter = new MessageAdapter(this);
			((MessageAdapter) adapter)
					.setDeleteListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SystemMessageItem item = (SystemMessageItem) v
									.getTag();
							delete(item);

						}
					});

		} else if (mType == 10) {
			emptyView.setEmptyView(R.drawable.icon_empty_view,
					"很抱歉，您没有订阅/通知~");
			adapter = new OrderDelayAdapter(this);
			((OrderDelayAdapter) adapter)
					.setDeleteListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SystemMessageItem item = (SystemMessageItem) v
									.getTag();
							delete(item);
						}
					});
		} else if (mType == -1) {
			emptyView.setEmptyView(R.drawable.icon_empty_view,
					"很抱歉，您没有订单~");
			adapter = new OrderListAdapter(this);
			((OrderListAdapter) adapter).setDeleteListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SystemMessageItem item = (SystemMessageItem) v.getTag();
					delete(item);
				}
			});
		}
		listView.setAdapter(adapter);
		if (adapter != null) {
			adapter.setData(SystemMessageDao.getAll(
					MyContext.getInstance().mDBPool.userDB, mType));
			adapter.notifyDataSetChanged();
		}

		// Only type 8 syncs with the server, and adapter is non-null here because type 8 always
		// creates a MessageAdapter. Example: stored ids 3, 7 and 9 become the array {3, 7, 9};
		// with no stored rows no request is sent and the dialog stays hidden.
		if (mType == 8) {
			List lst = adapter.getData();
			if (lst.size() > 0) {
				int[] data = new int[lst.size()];
				for (int i = 0; i < lst.size(); i++) {
					SystemMessageItem item = (SystemMessageItem) lst.get(i);
					data[i] = item.id;
				}
				dialog.show();
				ServiceApi.getInstance().getMessageList(data);
			}
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on each row view's tag holding its SystemMessageItem.
				SystemMessageItem item = (SystemMessageItem) view.getTag();
				MyMessagesActivity.this.delete(item);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		// Type 8 and type 10 are marked read both when the screen appears and when it leaves, so
		// entries that arrive while it is open are covered too.
		if (mType == 8) {
			SystemMessageDao.readMessage(
					MyContext.getInstance().mDBPool.userDB, mType);
		} else if (mType == 10) {
			SystemMessageDao.readOrder(
					MyContext.getInstance().mDBPool.userDB, mType);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mType == 8) {
			SystemMessageDao.readMessage(
					MyContext.getInstance().mDBPool.userDB, mType);
		} else if (mType == 10) {
			SystemMessageDao.readOrder(
					MyContext.getInstance().mDBPool.userDB, mType);
		}
		super.onPause();
	}

	/**
	 * Removal needs confirmation: only the OK button deletes the row from the user database, after
	 * which the whole list is re-read with the same mType filter instead of being edited in place;
	 * the middle and cancel buttons do nothing.
	 */
	public void delete(final SystemMessageItem item) {
		DialogFactory.createWarningDialog(MyMessagesActivity.this,
				0,
				getString(R.string.common_prompt), "确定要删除选中的内容？",
				getString(R.string.common_ok),
				getString(R.string.common_cancel), 0,
				new DialogFactory.WarningDialogListener() {

					@Override
					public void onWarningDialogOK(int id) {
						SystemMessageDao.deleteItem(
								MyContext.getInstance().mDBPool.userDB, item);
						adapter.setData(SystemMessageDao.getAll(
								MyContext.getInstance().mDBPool.userDB, mType));
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onWarningDialogMiddle(int id) {
					}

					@Override
					public void onWarningDialogCancel(int id) {
					}
				});
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_SYSTEM_MESSAGE");
		filter.addAction("NOTIFY_MESSAGE_NOTIFY");
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		super.onReceive(action, type, bundle);
		// Types without an adapter ignore all broadcasts.
		if (adapter == null) {
			return;
		}
		if (action.equals("NOTIFY_SYSTEM_MESSAGE")) {
			adapter.setData(SystemMessageDao.getAll(
					MyContext.getInstance().mDBPool.userDB, mType));
			adapter.notifyDataSetChanged();
		} else {
			// The only other subscribed action is "NOTIFY_MESSAGE_NOTIFY", the reply to the
			// getMessageList request, so it also closes the progress dialog shown in initDate.
			dialog.dismiss();
			adapter.setData(SystemMessageDao.getAll(
					MyContext.getInstance().mDBPool.userDB, mType));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(title);
		navBarLayout.setHomeAsUp(this);
		super.initTitle(navBarLayout);
	}
}
