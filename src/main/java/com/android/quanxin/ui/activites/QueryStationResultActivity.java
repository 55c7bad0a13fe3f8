/*
 * Lists the trains found by a station query, passed as a serialized list in the "data" extra.
 * Tapping a row looks up that train's stops through ServiceApi.querybyl while a shared progress
 * dialog is shown. The JSON reply is turned into QueryByLineResult items, which are passed to a
 * newly opened QueryLineResultActivity. Every outcome of the request dismisses the dialog, and
 * cancelling the dialog marks the pending command.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.common.HttpCommand;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.QueryByLineResult;
import com.android.quanxin.model.QueryByStationResult;
import com.android.quanxin.ui.adapter.MyBaseAdapter;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryStationResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MyListAdapter adapter;
    /**
     * Created once in initDate and reused for every query, so each tap rebinds its cancel
     * listener.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_station_result;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        ArrayList<QueryByStationResult> list = (ArrayList<QueryByStationResult>) getIntent().getSerializableExtra("data");
        adapter = new MyListAdapter(this);
        adapter.addData(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        dialog = DialogFactory.createIndetemineProgressDialog(this, "请稍候...");
    }

    @Override
    protected boolean registerReceiver() {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the row view's tag rather than from the adapter position, so the
        // tag must hold that row's QueryByStationResult.
        QueryByStationResult resultItem = (QueryByStationResult) view.getTag();
        // Because of the trim, a train number made only of spaces counts as empty and gets the
        // warning toast instead of a request.
        String trainNo = resultItem.trainNo.trim();
        if (!TextUtils.isEmpty(trainNo)) {
            dialog.show();
            // Declared final so the cancel listener below can reach this command.
            final HttpCommand command = ServiceApi.getInstance().querybyl(trainNo, new HttpCallBack() {
                @Override
                public void onSucceed(int code, String result, long t) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply must be an object with a "line" string and a "data" array. A
                        // missing key throws JSONException and lands in the catch.
                        String line = jsonObject.getString("line");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<QueryByLineResult> list = new ArrayList<QueryByLineResult>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each array element is serialized back to text and mapped by fastjson
                            // onto QueryByLineResult, keeping the order of the array.
                            QueryByLineResult item = JSON.parseObject(object.toString(), QueryByLineResult.class);
                            list.add(item);
                        }

                        Intent intent = new Intent(QueryStationResultActivity.this, QueryLineResultActivity.class);
                        // The line value from the reply becomes the title after "车次:"; for
                        // example, "G101" gives "车次:G101".
                        intent.putExtra("title", "车次:" + line);
                        intent.putExtra("data", list);
                        startActivity(intent);
                    } catch (JSONException e) {
                        // A malformed reply opens nothing, says so in a toast and still falls
                        // through to dismiss the dialog.
                        e.printStackTrace();
                        ToastUtils.showShortToast(QueryStationResultActivity.this, "数据解析错误");
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailed(int code, String error) {
                    dialog.dismiss();
                }

                @Override
                public void connectError() {
                    dialog.dismiss();
                }
            });

            // Setting the listener after each request replaces the previous one, so cancelling
            // sets id -1 only on the latest command.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    command.id = -1;
                }
            });
        } else {
            ToastUtils.showShortToast(this, "车次不能为空");
        }
    }

    /**
     * Binds a station result to its row and adds units as text: stations 5, distance 120 and time
     * 45 show as "5站", "120km" and "用时45分钟".
     */
    public class MyListAdapter extends MyBaseAdapter<QueryByStationResult> {
        public MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_query_station_result_item;
        }

        @Override
        public void initView(int position, View convertView, QueryByStationResult item) {
            TextView startNameView = (TextView) convertView.findViewById(R.id.id1);
            TextView startTimeView = (TextView) convertView.findViewById(R.id.id2);
            TextView endNameView = (TextView) convertView.findViewById(R.id.id3);
            TextView endTimeView = (TextView) convertView.findViewById(R.id.id4);
            TextView stationsView = (TextView) convertView.findViewById(R.id.id5);
            TextView trainNoView = (TextView) convertView.findViewById(R.id.trainNo);
            TextView distanceView = (TextView) convertView.findViewById(R.id.train_lang);
            TextView timeView = (TextView) convertView.findViewById(R.id.delay);

            startNameView.setText(item.startName);
            startTimeView.setText(item.startTime);
            endNameView.setText(item.endName);
            endTimeView.setText(item.endTime);
            stationsView.setText(item.stations + "站");
            trainNoView.setText(item.trainNo);
            distanceView.setText(item.distance + "km");
            timeView.setText("用时" + item.time + "分钟");
        }
    }
}
