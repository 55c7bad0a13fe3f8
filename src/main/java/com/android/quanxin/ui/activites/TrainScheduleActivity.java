/*
 * Activity for looking up train timetables in two ways: by train number, or by a start and end
 * station. Both station fields are filled through one shared picker panel (layoutTrain), which has
 * a text input and a grid of suggestions from TrainsArray. The panel's tag, 0 or 1, records which
 * field is being filled, and selectTrain, the nav-bar back button and the hardware back key each
 * copy the typed text into that field. Each query goes through ServiceApi while a progress dialog
 * shows. On success the "data" array is parsed with fastjson and a result activity opens with a
 * title and the list as extras.
 */
package com.android.quanxin.ui.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.common.HttpCommand;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.QueryByLineResult;
import com.android.quanxin.model.QueryByStationResult;
import com.android.quanxin.model.TrainSelectionItem;
import com.android.quanxin.ui.adapter.MyBaseAdapter;
import com.android.quanxin.util.TrainsArray;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火车时刻表查询页面
 */
public class TrainScheduleActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Suggestion grid for the picker panel, fed by adapter with either the default list or a list
	 * filtered by the typed key.
	 */
	private GridView listView;
	private MyAdapter adapter;
	private EditText inputView;
	private Button okBtnTrain;
	/**
	 * Picker panel shared by both station fields; its tag is set to 0 or 1 only when
	 * stationStartView or stationEndView is clicked.
	 */
	private View layoutTrain;
	private Button tabLineBtn;
	private Button tabStationBtn;
	
	private View layoutLine;
	private EditText lineInputView;
	private View lineOkBtn;
	
	private View layoutStation;
	private TextView stationStartView;
	private TextView stationEndView;
	private View stationOkBtn;
	
	/**
	 * One progress dialog shared by both queries; each query installs its own cancel listener,
	 * replacing the previous one.
	 */
	private Dialog dialog;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_train_schedule;
	}
	
	@Override
	protected boolean registerReceiver()
	{
		return false;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter)
	{
		
	}
	
	@Override
	protected void findViewById()
	{
		listView = (GridView) findViewById(R.id.list_view);
		inputView = (EditText) findViewById(R.id.input);
		okBtnTrain = (Button) findViewById(R.id.ok_btn1);
		layoutTrain = findViewById(R.id.layout_train);
		tabLineBtn = (Button) findViewById(R.id.query_line);
		tabStationBtn = (Button) findViewById(R.id.query_station);
		
		okBtnTrain.setOnClickListener(this);
		
		layoutLine = findViewById(R.id.layout_line);
		layoutStation = findViewById(R.id.layout_station);
		lineInputView = (EditText) findViewById(R.id.input_line);
		lineOkBtn = findViewById(R.id.ok_line_btn);
		stationStartView = (TextView) findViewById(R.id.input_station_start);
		stationEndView = (TextView) findViewById(R.id.input_station_end);
		stationOkBtn = findViewById(R.id.ok_station_btn);
		
		stationStartView.setOnClickListener(this);
		stationEndView.setOnClickListener(this);
		lineOkBtn.setOnClickListener(this);
		stationOkBtn.setOnClickListener(this);
		tabLineBtn.setOnClickListener(this);
		tabStationBtn.setOnClickListener(this);
		
		// Only the station form is hidden here, so the line form starts visible, which matches the
		// line-tab styling applied in initDate.
		layoutStation.setVisibility(View.GONE);
		
		dialog = DialogFactory.createIndetemineProgressDialog(this, "请稍候...");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Putting the item name into inputView fires afterTextChanged, so the grid is
				// re-filtered before selectTrain copies the name into the field chosen by the
				// panel tag and hides the panel.
				TrainSelectionItem item = (TrainSelectionItem)view.getTag();
				inputView.setText(item.name);
				selectTrain();
				closeSoftKeybroad(inputView);
			}
		});
		
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		inputView.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Every edit re-filters the grid; empty text falls back to the default list inside
				// initGridView.
				initGridView(s.toString());
			}
		});
		
		// Fills the grid once at start-up, before any text has been typed.
		initGridView(null);
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks are dispatched by comparing the clicked view with each stored view in turn; a
		// view matching none of them is ignored.
		if(v.equals(stationOkBtn))
		{
			final String start = stationStartView.getText().toString().trim();
			final String end = stationEndView.getText().toString().trim();
			// Values are trimmed first, so a field holding only spaces is rejected as empty.
			if(TextUtils.isEmpty(start)||TextUtils.isEmpty(end))
			{
				ToastUtils.showShortToast(TrainScheduleActivity.this, "起始站或目标站不能为空");
				return;
			}
			dialog.show();
			final HttpCommand command = ServiceApi.getInstance().querybys(start, end, new HttpCallBack()
			{
				
				@Override
				public void onSucceed(int code, String obj, long t)
				{
					try
					{
						JSONObject json = new JSONObject(obj);
						JSONArray array = json.getJSONArray("data");
						ArrayList<QueryByStationResult> datas = new ArrayList<QueryByStationResult>();
						for(int i=0;i<array.length();i++){
							JSONObject data = array.getJSONObject(i);
							QueryByStationResult item = JSON.parseObject(data.toString(), QueryByStationResult.class);
							datas.add(item);
						}
						Intent it = new Intent(TrainScheduleActivity.this, QueryStationResultActivity.class);
						// Example: start "A", end "B" and three parsed entries give the title
						// "A->B[3列]".
						it.putExtra("title", start+"->"+end+"["+datas.size()+"列]");
						// The ArrayList is passed through putExtra's Serializable overload.
						it.putExtra("data", datas);
						startActivity(it);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						ToastUtils.showShortToast(TrainScheduleActivity.this, "数据解析错误");
					}
					// Runs after both a successful parse and a JSONException. On a parse error no
					// result screen opens, a toast says so and the dialog still closes.
					dialog.dismiss();
				}
				
				@Override
				public void onFailed(int code, String message)
				{
					// On a failed reply or a connection error the dialog only closes; no message
					// is shown to the user.
					dialog.dismiss();
				}
				
				@Override
				public void connectError()
				{
					dialog.dismiss();
				}
			});
			
			// Set after the request has started, so cancelling the dialog acts on the command
			// returned for this query.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the dialog sets this query's command id to -1; the callbacks here
					// do not check that id themselves.
					command.id = -1;
				}
			});
		}else if (v.equals(lineOkBtn))
		{
			final String trainNo = lineInputView.getText().toString().trim();
			// A train number that is empty after trimming stops here with a toast and sends no
			// request.
			if(TextUtils.isEmpty(trainNo))
			{
				ToastUtils.showShortToast(TrainScheduleActivity.this, "车次不能为空");
				return;
			}
			dialog.show();
			final HttpCommand command = ServiceApi.getInstance().querybyl(trainNo, new HttpCallBack()
			{
				
				@Override
				public void onSucceed(int code, String obj, long t)
				{
					try
					{
						JSONObject json = new JSONObject(obj);
						// If the "line" or "data" key is missing, a JSONException is thrown, so no
						// result screen opens and a toast says the reply could not be read.
						String line = json.getString("line");
						JSONArray array = json.getJSONArray("data");
						ArrayList<QueryByLineResult> datas = new ArrayList<QueryByLineResult>();
						for(int i=0;i<array.length();i++){
							JSONObject data = array.getJSONObject(i);
							QueryByLineResult item = JSON.parseObject(data.toString(), QueryByLineResult.class);
							datas.add(item);
						}
						Intent it = new Intent(TrainScheduleActivity.this, QueryLineResultActivity.class);
						// The title uses the "line" value from the reply, not the trainNo typed by
						// the user.
						it.putExtra("title", "车次:"+line);
						it.putExtra("data", datas);
						startActivity(it);
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						ToastUtils.showShortToast(TrainScheduleActivity.this, "数据解析错误");
					}
					dialog.dismiss();
				}
				
				@Override
				public void onFailed(int code, String message)
				{
					dialog.dismiss();
				}
				
				@Override
				public void connectError()
				{
					dialog.dismiss();
				}
			});
			
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					command.id = -1;
				}
			});
		}else if (v.equals(tabLineBtn))
		{
			// Tab switch: closes the keyboard, shows only the line form and swaps the two buttons'
			// drawables and colours so the line tab looks selected.
			closeSoftKeybroad(inputView);
			layoutLine.setVisibility(View.VISIBLE);
			layoutStation.setVisibility(View.GONE);
			tabLineBtn.setBackgroundResource(R.drawable.tab_left_bg03);
			tabLineBtn.setTextColor(getResources().getColor(R.color.tab_select));
			tabStationBtn.setBackgroundResource(R.drawable.tab_right_bg02);
			tabStationBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
		}else if (v.equals(tabStationBtn))
		{
			// Mirror of the line tab: shows only the station form and marks the station tab as
			// selected.
			closeSoftKeybroad(inputView);
			layoutLine.setVisibility(View.GONE);
			layoutStation.setVisibility(View.VISIBLE);
			tabLineBtn.setBackgroundResource(R.drawable.tab_left_bg02);
			tabLineBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
			tabStationBtn.setBackgroundResource(R.drawable.tab_right_bg03);
			tabStationBtn.setTextColor(getResources().getColor(R.color.tab_select));
		}else if (v.equals(stationStartView))
		{
			layoutTrain.setVisibility(View.VISIBLE);
			// Tag 0 sends the picker result to the start field; the picker opens prefilled with
			// that field's current text and the grid is filtered by it.
			layoutTrain.setTag(0);
			inputView.setText(stationStartView.getText().toString());
			initGridView(stationStartView.getText().toString());
		}else if (v.equals(stationEndView))
		{
			layoutTrain.setVisibility(View.VISIBLE);
			// Tag 1 sends the picker result to the end field.
			layoutTrain.setTag(1);
			inputView.setText(stationEndView.getText().toString());
			initGridView(stationEndView.getText().toString());
		}else if (v.equals(okBtnTrain))
		{
			selectTrain();
			closeSoftKeybroad(inputView);
		}
	}
	
	public void selectTrain()
	{
		layoutTrain.setVisibility(View.GONE);
		// Expects the tag set by a station-field click; a null tag would throw when unboxed to
		// int. A tag other than 0 or 1 only hides the panel.
		int state = (Integer)layoutTrain.getTag();
		if(state == 0)
		{
			stationStartView.setText(inputView.getText().toString().trim());
		}else if (state == 1)
		{
			stationEndView.setText(inputView.getText().toString().trim());
		}
	}
	
	public void initGridView(String key)
	{
		// Both null and "" select the default suggestion list.
		if(TextUtils.isEmpty(key))
		{
			adapter.setData(TrainsArray.getDefault());
		}else
		{
			adapter.setData(TrainsArray.getList(key));
		}
		// Required after setData so the grid redraws with the new list.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		// Start-up styling with the line tab selected, the same styling the line tab click
		// applies.
		tabLineBtn.setBackgroundResource(R.drawable.tab_left_bg03);
		tabLineBtn.setTextColor(getResources().getColor(R.color.tab_select));
		tabStationBtn.setBackgroundResource(R.drawable.tab_right_bg02);
		tabStationBtn.setTextColor(getResources().getColor(R.color.tab_unselect));
	}
	
	@Override
	public void initTitle(NavBarLayout navBarLayout)
	{
		navBarLayout.setTitle("本站列车时刻");
		navBarLayout.setHomeBackListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// While the picker is open, back commits the typed text the same way selectTrain
				// does and stays on this screen; otherwise it closes the keyboard and finishes the
				// activity.
				if(layoutTrain.getVisibility()==View.VISIBLE)
				{
					layoutTrain.setVisibility(View.GONE);
					int state = (Integer)layoutTrain.getTag();
					if(state == 0)
					{
						stationStartView.setText(inputView.getText().toString().trim());
					}else if (state == 1)
					{
						stationEndView.setText(inputView.getText().toString().trim());
					}
					closeSoftKeybroad(inputView);
				}else
				{
					closeSoftKeybroad(inputView);
					finish();
				}
			}
		});
		super.initTitle(navBarLayout);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result =false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// With the picker open, the key closes it and commits the text, and super is not
				// called, so the default back handling does not run. Unlike the nav button, this
				// path does not close the keyboard.
				result =false;
				if(layoutTrain.getVisibility()==View.VISIBLE)
				{
					layoutTrain.setVisibility(View.GONE);
					int state = (Integer)layoutTrain.getTag();
					if(state == 0)
					{
						stationStartView.setText(inputView.getText().toString().trim());
					}else if (state == 1)
					{
						stationEndView.setText(inputView.getText().toString().trim());
					}
				}else
				{
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	/**
	 * Adapter for the suggestion grid; each cell uses layout_train_selection_item and shows one
	 * TrainSelectionItem.
	 */
	public class MyAdapter extends MyBaseAdapter<TrainSelectionItem>
	{
		public MyAdapter(Context context)
		{
			super(context);
		}
		
		@Override
		public int getLayoutId()
		{
			return R.layout.layout_train_selection_item;
		}
		
		@Override
		public void initView(int position, View convertView, TrainSelectionItem data)
		{
			TextView name = (TextView) convertView.findViewById(R.id.layout_train_selection_item_name);
			// Only the item's name is shown; onItemClick reads the name from the item on the
			// clicked view's tag.
			name.setText(data.name);
		}
	}
}
