/*
 * Shows a paged list of news items for one content type and keeps the most recent pages in a local
 * database per content type and station. createView builds the list, an empty-state view and a
 * footer, and init attaches the adapter, starts the first request and fills the list from the
 * database cache. getNewsList fetches the next page, and a scroll listener calls it again when the
 * footer comes into view. Each reply runs on the UI thread: it updates total, page and pageSize,
 * appends the rows to newsContentList and writes them to the cache. A page 1 reply first clears
 * the list and the cached rows for this type and station. The loading flag keeps requests from
 * overlapping.
 */
package com.android.quanxin.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.NewsDao;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.NewsContent;
import com.android.quanxin.model.NewsDaoItem;
import com.android.quanxin.ui.activites.DetailActivity;
import com.android.quanxin.ui.adapter.NewsAdapter;
import com.android.quanxin.ui.viewsupport.EmptyLayout;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * 类描述:快报界面
 * <p>
 * Paged news list for one content type (ctype). Rows cached in NewsDao for this ctype and
 * station are shown first, and are replaced when page 1 arrives from the server.
 */
public class NewsFragment extends BaseFragment {

    private ListView listView;
    private NewsAdapter adapter;
    /**
     * Set by onScroll to the first visible position plus the visible count minus one. Positions
     * include the footer, so this reaches adapter.getCount() only when the footer is on screen.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引

    private ArrayList<NewsContent> newsContentList = new ArrayList<NewsContent>();
    private TextView footerHintView; // 脚部
    private ProgressBar footerProgressBar; // 脚部进度条
    private View footerView; // 脚部视图
    /**
     * total and pageSize come from each successful reply and are zero until the first one.
     * getNewsList uses them to tell when the last page has been loaded.
     */
    private int total; // 列表总个数
    private int pageSize; // 每页个数

    public int ctype; // 内容类别
    /**
     * Taken from the reply's p field rather than counted up here. 0 means nothing has been fetched
     * since creation or reset; each request asks for page + 1.
     */
    private int page = 0; // 当前已加载的页码
    /**
     * Read from the hosting activity's hide_other extra in createView and passed to the adapter in
     * init, so createView must run before init.
     */
    public boolean hideFlag = false;
    /**
     * Blocks a second request while one is in flight. The success and failure callbacks clear it,
     * as does a reply that cannot be parsed.
     */
    private boolean loading = false;

    private EmptyLayout emptyView;

    public NewsFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
            Bundle savedInstanceState) {
        listView = (ListView) parentView.findViewById(R.id.list_view);

        // The empty-state view fills the list's parent, and the list shows it while the adapter
        // has no rows. It starts with the loading text and no icon.
        emptyView = new EmptyLayout(getActivity());
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setEmptyView(emptyView);
        emptyView.setEmptyView(0, "正在加载内容,不要急哦~");

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_news_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
        footerHintView = (TextView) footerView.findViewById(R.id.footer_hint);
        // The footer is added here, before init sets the adapter, and stays hidden until a reply
        // reports total > 0.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        hideFlag = getActivity().getIntent().getBooleanExtra("hide_other", hideFlag);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        adapter = new NewsAdapter(getActivity());
        adapter.setHideFlag(hideFlag);
        listView.setAdapter(adapter);
        // The first request for page 1 starts before the cached rows are read below. A page 1
        // reply clears newsContentList and the cache, so server rows take the place of the cached
        // ones.
        getNewsList();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
                // The footer's position equals the item count. With 20 items the footer is
                // position 20; if positions 13 to 20 are visible, onScroll sets visibleLastIndex
                // to 13 + 8 - 1 = 20, and the next idle state loads more.
                int lastIndex = itemsLastIndex + 1; // 加上底部的View

                // 判断滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    getNewsList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's data is read from the clicked view's tag, not from the position. A
                // view with a null tag starts nothing.
                NewsContent obj = (NewsContent) view.getTag();
                if (obj != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("url", obj.url);
                    intent.putExtra("label", obj.title);
                    intent.putExtra("img", obj.logo);
                    intent.putExtra("content", obj.intro);
                    startActivity(intent);
                }
            }
        });

        // Cached rows for the current content type and station sid. Each row holds a NewsContent
        // stored as JSON text, which is parsed back here.
        List<NewsDaoItem> list = NewsDao.getAll(MyContext.getInstance().mDBPool.userDB, ctype,
                MyContext.getInstance().mStation.sid);
        NewsContent content = null;
        for (int i = 0; i < list.size(); i++) {
            NewsDaoItem daoImte = list.get(i);
            content = JSON.parseObject(daoImte.content, NewsContent.class);
            newsContentList.add(content);
        }
        adapter.setData(newsContentList);
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        // Only the paging state is rewound and the adapter is not notified. The next getNewsList
        // call shows the loading text and requests page 1, which replaces the rows when it
        // arrives.
        page = 0;
        newsContentList.clear();
    }

    // 调接口获取数据
    public void getNewsList() {
        // This runs before the loading check, so the loading text comes back even when the request
        // is skipped because one is in flight.
        if (page == 0) {
            emptyView.setEmptyView(0, "正在加载内容,不要急哦~");
            adapter.notifyDataSetChanged();
        }

        if (loading) {
            return;
        }

        loading = true;

        if (page != 0) {
            // This is the page count rounded up. With total 45 and pageSize 20 it is 2 + 1 = 3, so
            // once page is 3 no request is sent and the footer reads "no more content".
            if (((total / pageSize) + ((total % pageSize) > 0 ? 1 : 0)) == page) {
                footerHintView.setText("没有更多内容");
                footerProgressBar.setVisibility(View.GONE);
                loading = false;
                return;
            }
        }

        footerProgressBar.setVisibility(View.VISIBLE);
        footerHintView.setText("加载更多内容...");

        // The server's reply sets page to the page it actually returned.
        ServiceApi.getInstance().getNewsList(ctype, page + 1, new HttpCallBack() {

            @Override
            public void onSucceed(int code, final String data, long t) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (NewsFragment.this) {
                                try {

                                    // The empty text changes before parsing, so a reply that fails
                                    // to parse still replaces the loading message.
                                    emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容,请刷新后再试~");

                                    JSONObject dataobject = new JSONObject(data);
                                    total = dataobject.getInt("total");
                                    page = dataobject.getInt("p");
                                    pageSize = dataobject.getInt("n");
                                    NewsContent content = null;

                                    // A first-page reply drops both the shown rows and the cached
                                    // rows for this type and station, so the cache always starts
                                    // from the newest page 1.
                                    if (page == 1) {
                                        newsContentList.clear();
                                        NewsDao.deleteItem(MyContext.getInstance().mDBPool.userDB, ctype,
                                                MyContext.getInstance().mStation.sid);
                                    }

                                    JSONArray dataArray = dataobject.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject object = dataArray.getJSONObject(i);
                                        content = JSON.parseObject(object.toString(), NewsContent.class);

                                        // ctype and sid are stamped on the item before it is
                                        // serialized, so the cached JSON carries them too.
                                        content.ctype = ctype;
                                        content.sid = MyContext.getInstance().mStation.sid;

                                        newsContentList.add(content);
                                        NewsDaoItem daoItem = new NewsDaoItem();

                                        daoItem.cType = ctype;
                                        daoItem.sid = MyContext.getInstance().mStation.sid;
                                        daoItem.content = JSON.toJSONString(content);

                                        NewsDao.insert(MyContext.getInstance().mDBPool.userDB, daoItem);
                                    }

                                    adapter.setData(newsContentList);

                                    if (page == 1) {
                                        // Page 1 replaces the whole data set, so the adapter is
                                        // invalidated; later pages only append, so a change
                                        // notification is enough.
                                        adapter.notifyDataSetInvalidated();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (total > 0) {
                                        footerView.setVisibility(View.VISIBLE);
                                    }
                                    footerProgressBar.setVisibility(View.GONE);
                                    // When everything fits in one page the hint is hidden;
                                    // otherwise it asks the user to scroll to the bottom.
                                    if (total < pageSize) {
                                        footerHintView.setVisibility(View.GONE);
                                    } else {
                                        footerHintView.setVisibility(View.VISIBLE);
                                        footerHintView.setText("滑动到底部加载更多内容");
                                    }
                                    loading = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Rows parsed and cached before the failing element stay in
                                    // the list and the database.
                                    loading = false;
                                }
                            }
                        }

                    });
                }
            }

            @Override
            public void onFailed(int code, final String message) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The existing rows are kept; only the empty-state text changes, which
                            // shows when the list has no rows.
                            emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容,请刷新后再试~");

                            adapter.notifyDataSetChanged();
                            loading = false;
                        }
                    });

                }
            }

            @Override
            public void connectError() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容,请刷新后再试~");
                            adapter.notifyDataSetChanged();
                            loading = false;
                        }
                    });

                }

            }

        });

    }

    @Override
    public void onReceive(String action, int code, Bundle data) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and the filter and onReceive hooks are left empty.
        return false;
    }

}
