/*
 * Grid of businesses at the current station, loaded page by page from the server and cached in the
 * local database under type 20 and the station id. initDate sets up the adapter and empty view,
 * sends the first request, and then fills dataList from the cache. queryBusiness asks for the page
 * after the last one received. Its callback appends each item to dataList and the cache, and on
 * page 1 it first clears both, so cached items are only shown until the first page arrives. The
 * scroll listener calls queryBusiness again when scrolling stops at the end, and tapping a cell
 * opens DetailActivity for that item.
 */
package com.android.quanxin.ui.activites;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.database.dao.NewsDao;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.NewsDaoItem;
import com.android.quanxin.model.StationBusinessItem;
import com.android.quanxin.ui.adapter.MyBaseAdapter;
import com.android.quanxin.ui.viewsupport.EmptyLayout;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int QUERY_COUNT = 20;
    private StationAdapter adapter;
    private GridView listView;
    private EmptyLayout emptyView;

    private int visibleLastIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_business;
    }

    @Override
    protected void findViewById() {
        listView = (GridView) findViewById(R.id.list_view);
    }

    /**
     * Number of the last page received, 0 before any response; total and pageSize hold the figures
     * from the latest response.
     */
    private int page = 0;
    private int total = 0;
    /**
     * Position of the last item and its on-screen Y from the previous idle stop at the end of the
     * grid. They are used to tell a new arrival at the end from a repeated stop there.
     */
    private int lastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;
    private int pageSize = 0;
    /**
     * Every item shown, from the cache and then from the pages received; the adapter is given this
     * same list through setData.
     */
    private ArrayList<StationBusinessItem> dataList = new ArrayList<>();

    AbsListView.OnScrollListener onScrollListener1 = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = adapter.getCount();
            int lastIndex = itemsLastIndex + 1;

            if (scrollState == SCROLL_STATE_IDLE
                    && visibleLastIndex == lastIndex) {
                queryBusiness();
                ToastUtils.showShortToast(StationBusinessActivity.this,
                        "loading more ");
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // 计算最后可见条目的索引
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

        }

    };

    /**
     * When scrolling stops with the last item visible, its row's screen Y is compared with the
     * stored pair. If both the position and the Y differ, the pair is stored and a page requested,
     * and the early return keeps the pair. If both match, another page is requested and the pair
     * is reset. Example: the first stop at the end (stored 0, 0) requests a page and stores the
     * position and Y; stopping there again unchanged requests again and resets to 0. A stop away
     * from the end, or with only one value matching, just resets.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    View lastChildView = view.getChildAt(view.getChildCount() - 1);
                    int[] lastPos = new int[2];
                    lastChildView.getLocationOnScreen(lastPos);
                    int lastChildBottom = lastPos[1];
                    if ((view.getLastVisiblePosition() != lastVisiblePosition)
                            && lastVisiblePositionY != lastChildBottom) {
                        lastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = lastChildBottom;
                        queryBusiness();
                        return;
                    } else if (view.getLastVisiblePosition() == lastVisiblePosition && lastVisiblePositionY == lastChildBottom) {
                        queryBusiness();
                    }

                }
                lastVisiblePosition = 0;
                lastVisiblePositionY = 0;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Prevents overlapping requests. It is set before a request and cleared on the UI thread after
     * a parsed page, a failure (a malformed reply counts as one) or a connection error, and at
     * once when there is no next page.
     */
    private boolean loading = false;

    @Override
    protected void initDate(Bundle savedInstanceState) {
        adapter = new StationAdapter(StationBusinessActivity.this);
        emptyView = new EmptyLayout(this);
        // The empty view is added to the grid's parent at full size and set as the grid's empty
        // view, so it shows only while the adapter has no items.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        emptyView.setEmptyView(0, "正在加载内容,不要急哦~");
        listView.setAdapter(adapter);
        // The request is sent before the scroll listener is attached and before the cache is read.
        queryBusiness();
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(this);
        //读取缓存 (类型 20: 站内商业)
        List<NewsDaoItem> list = NewsDao.getAll(MyContext.getInstance().mDBPool.userDB,
                20, MyContext.getInstance().mStation.sid);
        for (int i = 0; i < list.size(); i++) {
            NewsDaoItem daoImte = list.get(i);
            StationBusinessItem infoItem = JSON.parseObject(daoImte.content, StationBusinessItem.class);
            dataList.add(infoItem);
        }

        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }


    private void queryBusiness() {
        // While no page has loaded (page is 0), the empty view shows the loading text.
        if (page == 0) {
            emptyView.setEmptyView(0, "正在加载内容,不要急哦~");
            adapter.notifyDataSetChanged();
        }

        if (!loading) {
            loading = true;
            // Pages are total divided by page size, rounded up. When the last page received equals
            // that, nothing more is requested. For example, total 45 with n 20 gives 2 + 1 = 3
            // pages, so requests stop once page is 3.
            if (page != 0) {
                if (((total / pageSize)
                        + (total % pageSize > 0 ? 1 : 0)) == page) {
                    ToastUtils.showShortToast(this, "没有更多数据");
                    loading = false;
                    return;
                }
            }
            // Asks for the page after the last one received. Pages start at 1, so a page of 0
            // requests page 1.
            ServiceApi.getInstance().queryBusiness((page + 1), QUERY_COUNT,
                    new HttpCallBack() {
                        @Override
                        public void onSucceed(int code, String data, long t) {
                            try {
                                JSONObject dataobject = new JSONObject(data);
                                // page and pageSize come from the response, so paging follows what
                                // the server reports rather than QUERY_COUNT.
                                total = dataobject.getInt("total");
                                page = dataobject.getInt("p");
                                pageSize = dataobject.getInt("n");
                                JSONArray array = dataobject.getJSONArray("data");
                                // The first page replaces everything: the list is cleared and the
                                // cached rows for type 20 and this station are deleted, so from
                                // then on the cache holds only what has been received since page
                                // 1.
                                if (page == 1) {
                                    dataList.clear();
                                    //删除本地缓存
                                    NewsDao.deleteItem(MyContext.getInstance().mDBPool.userDB,
                                            20, MyContext.getInstance().mStation.sid);

                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    StationBusinessItem infoItem = JSON.parseObject(object.toString(), StationBusinessItem.class);
                                    dataList.add(infoItem);

                                    // Each item is cached as re-serialized JSON under type 20 and
                                    // the current station id, the same keys initDate reads back.
                                    NewsDaoItem daoItem = new NewsDaoItem();
                                    daoItem.cType = 20;
                                    daoItem.sid = MyContext.getInstance().mStation.sid;
                                    daoItem.content = JSON.toJSONString(infoItem);
                                    //插入到数据库
                                    NewsDao.insert(MyContext.getInstance().mDBPool.userDB, daoItem);
                                }

                                // The adapter update and the clearing of loading are done on the
                                // UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容~");
                                        loading = false;
                                        adapter.setData(dataList);
                                        if (page == 1) {
                                            // Page 1 replaced the whole list, so the adapter is
                                            // invalidated; later pages only appended, so a change
                                            // notification is enough.
                                            adapter.notifyDataSetInvalidated();
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailed(code, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容~");
                                    loading = false;
                                    // Nothing is added to the list here, so a failed request
                                    // leaves the items already shown and page unchanged, and the
                                    // next trigger asks for the same page again.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void connectError() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emptyView.setEmptyView(R.drawable.icon_empty_view, "没有相关内容~");
                                    loading = false;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcasts are handled here, so the filter below adds nothing.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle("站内商业");
        super.initTitle(navBarLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Relies on the tapped cell's view tag holding its StationBusinessItem; the item's name is
        // passed both as the label and as the content.
        StationBusinessItem item = (StationBusinessItem) view.getTag();
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("url", item.url);
        intent.putExtra("label", item.name);
        intent.putExtra("img", item.cover);
        intent.putExtra("content", item.name);
        startActivity(intent);

    }

    /**
     * Fills each grid cell from layout_station_business_item with the item's cover image and name.
     */
    public class StationAdapter extends MyBaseAdapter<StationBusinessItem> {

        public StationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_station_business_item;
        }

        @Override
        public void initView(int position, View convertView,
                             StationBusinessItem item) {
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
            TextView name = (TextView) convertView.findViewById(R.id.item_name);
            // The cover is loaded from its URL through the shared image cache, with image_default
            // as the placeholder.
            MyContext.getInstance().imageCache.loadHttpRequest(item.cover, icon, R.drawable.image_default);
            name.setText(item.name);
        }
    }

}
