/*
 * Looks up how late a train is at the current station from MyContext, for a train number the user
 * types. A query needs a logged-in account. Without one, LogonActivity is started with request
 * code 101, and a RESULT_OK return re-reads the input field and runs the query. The callback
 * parses the JSON and shows the text in a result area that stays hidden until the first successful
 * parse.
 */
package com.android.quanxin.ui.activites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.obvalin.greentea.ui.navigation.NavBarLayout;
import com.pellelio.jinanwest.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainDelayActivity extends BaseActivity implements View.OnClickListener{

	private EditText inputView;
	private View okBtn;
	private View resultLayout;
	private TextView trainNoView;
	private TextView resultView;
	private TextView hintView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_train_delay;
	}

	@Override
	protected void findViewById() {
		inputView = (EditText) findViewById(R.id.input_view);
		okBtn = findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		resultLayout = findViewById(R.id.layout_result);
		trainNoView = (TextView) findViewById(R.id.trianNo_view);
		resultView = (TextView) findViewById(R.id.result_view);
		hintView = (TextView) findViewById(R.id.hint);
		// Hidden until queryDelay has a parsed result to show.
		resultLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Formats the hint string with the current station's name.
		hintView.setText(getString(R.string.train_delay_hint, MyContext.getInstance().mStation.name));
	}
	
	@Override
	public void initTitle(NavBarLayout bar) {
		bar.setTitle("本站正晚点查询");
		// Hides the soft keyboard before finishing, so it does not stay open after leaving.
		bar.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftKeybroad(inputView);
				finish();
			}
		});
		super.initTitle(bar);
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(okBtn)){
			// The input is trimmed, so one made only of spaces counts as empty and shows the toast
			// instead of starting a query.
			String train = inputView.getText().toString().trim();
			if(TextUtils.isEmpty(train)){
				ToastUtils.showShortToast(this, "请输入车次");
			}else{
				if(MyContext.getInstance().mUserAccount == null){
					Intent intent = new Intent(this,LogonActivity.class);
					startActivityForResult(intent, 101);
				}else{
					queryDelay(train);
				}
				// The keyboard is closed on both the login path and the query path.
				closeSoftKeybroad(inputView);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101 && resultCode == RESULT_OK){
			// The train number is read again from the field because it isn't saved when the login
			// screen opens; any other request code, or a login that doesn't return RESULT_OK, does
			// nothing.
			String train = inputView.getText().toString().trim();
			queryDelay(train);
		}
	}
	
	public void queryDelay(final String train){
		// A response with "msg" is shown as is. Otherwise plan, actual and delayValue are
		// formatted into three lines; for example, delayValue 12 becomes "晚点时间：12分钟". If the JSON
		// cannot be parsed, a toast says so and the result area stays as it was.
		ServiceApi.getInstance().queryDelay(train, new HttpCallBack() {
			
			@Override
			public void onSucceed(int code, String responseString, long t) {
				String result =null;
				try {
					JSONObject json = new JSONObject(responseString);
					if(json.has("msg")){
						result = json.getString("msg") ;
					}else{
						String plan = json.getString("plan");
						String actual = json.getString("actual");
						int delayValue = json.getInt("delayValue");
						result = "正点到达 " + MyContext.getInstance().mStation.name + " 的时间是"+plan+"\n";
						result += "预计到达 " + MyContext.getInstance().mStation.name + " 的时间是"+actual+"\n";
						result += "晚点时间：" + delayValue + "分钟";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShortToast(TrainDelayActivity.this, "数据解析错误");
					return;
				}
				// result is assigned in more than one place, so a final copy is made for the
				// Runnable to capture.
				final String resultString = result;
				// View changes are posted to the UI thread through runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resultLayout.setVisibility(View.VISIBLE);
						// The number is shown upper-cased, so the input "g123" appears as "G123".
						trainNoView.setText(train.toUpperCase());
						resultView.setText(resultString);
					}
					
				});
			}
			
			@Override
			public void onFailed(int code, String message) {
				
			}
			
			@Override
			public void connectError() {
				
			}
		});
	}
}
