/*
 * Lists the stops of one train line from a serialized list passed in the "data" extra, one row per
 * stop with its index, name, arrival time, departure time and mileage. The bar title comes from
 * the "title" extra, and a header above the list names the first and last stops.
 */
package com.android.quanxin.ui.activites;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quanxin.model.QueryByLineResult;
import com.android.quanxin.ui.adapter.MyBaseAdapter;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

public class QueryLineResultActivity extends BaseActivity {

    private ListView listView;
    private MyListAdapter adapter;
    private TextView titleView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_line_result;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The header below takes the first and last entries as the start and end of the route.
        ArrayList<QueryByLineResult> list = (ArrayList<QueryByLineResult>) getIntent().getSerializableExtra("data");
        adapter = new MyListAdapter(this);
        adapter.addData(list);
        listView.setAdapter(adapter);

        // With stops A, B and C the header reads "A->C". A single stop gives no route, so the
        // header is hidden.
        if (list.size() > 1) {
            String startName = list.get(0).name;
            String endName = list.get(list.size() - 1).name;
            titleView.setText(startName + "->" + endName);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // This screen takes no broadcasts, so the filter below adds nothing.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    public void initTitle(NavBarLayout titleLayout) {
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle(getIntent().getStringExtra("title"));
        super.initTitle(titleLayout);
    }

    /**
     * Binds each QueryByLineResult to the row layout's five text views. The index is converted to
     * text and the other fields are shown as given.
     */
    public class MyListAdapter extends MyBaseAdapter<QueryByLineResult> {
        public MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_query_line_result_item;
        }

        @Override
        public void initView(int position, View convertView, QueryByLineResult item) {
            TextView indexView = (TextView) convertView.findViewById(R.id.id1);
            TextView nameView = (TextView) convertView.findViewById(R.id.id2);
            TextView arrTimeView = (TextView) convertView.findViewById(R.id.id3);
            TextView leaveTimeView = (TextView) convertView.findViewById(R.id.id4);
            TextView mileageView = (TextView) convertView.findViewById(R.id.id5);

            indexView.setText(String.valueOf(item.index));
            nameView.setText(item.name);
            arrTimeView.setText(item.arrTime);
            leaveTimeView.setText(item.leaveTime);
            mileageView.setText(item.mileage);
        }
    }
}
