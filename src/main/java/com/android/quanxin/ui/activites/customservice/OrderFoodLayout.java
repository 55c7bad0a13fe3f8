/*
 * Builds a meal-order form. It fetches the meal list from ServiceApi behind a progress dialog,
 * fills a chooser with the meal names, and on OK builds an OrderFoodItem for the inherited sumbit.
 * The network callback fills mDataList and nameArray at matching indexes, then posts the view
 * updates through a main-looper handler. The chooser stores the picked index in mIndex, and the OK
 * handler uses it to look up the meal id. The date and time start 65 minutes ahead of now. The
 * time picker only takes picks at least an hour ahead, and the OK handler only submits orders more
 * than an hour ahead.
 */
package com.android.quanxin.ui.activites.customservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.http.HttpCallBack;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.model.OrderFoodItem;
import com.android.quanxin.model.OrderFoodListItem;
import com.android.quanxin.util.CheckBoxUtil;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFoodLayout extends FormSubmitLayout {
    public OrderFoodLayout(Context context, CustomServiceItem item) {
        super(context, item);
        // Inflating into this view must happen before the findViewById calls that follow.
        LayoutInflater.from(context).inflate(R.layout.layout_order_food, this);
        nameView = (EditText) findViewById(R.id.input_name);
        phoneView = (EditText) findViewById(R.id.input_phone);


        nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
        phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());
        okBtn = findViewById(R.id.ok_btn);
        typeView = (TextView) findViewById(R.id.input_type);
        infoView = (TextView) findViewById(R.id.input_info);

        mTimeView = (TextView) findViewById(R.id.input_time);
        mDateView = (TextView) findViewById(R.id.input_date);
        // The dialog is shown before the request starts, and each of the three callbacks dismisses
        // it.
        dialog = DialogFactory.createIndetemineProgressDialog(getContext(), "获取订餐信息,请稍候...");
        dialog.show();
        ServiceApi.getInstance().queryOrderFood(new HttpCallBack() {
            @Override
            public void onSucceed(int statusCode, String responseResult, long spendTime) {
                try {
                    // The response is read as a JSON array, and each element is re-parsed with
                    // fastjson into an OrderFoodListItem. nameArray[i] and the i-th entry of
                    // mDataList describe the same meal, so an index in the chooser is also a list
                    // position.
                    JSONArray array = new JSONArray(responseResult);
                    nameArray = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        OrderFoodListItem item = JSON.parseObject(object.toString(), OrderFoodListItem.class);
                        mDataList.add(item);
                        nameArray[i] = item.name;
                    }
                    // The changes to the type and info views are posted to the main-looper
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With an empty array nothing is filled and no chooser is attached.
                            // Otherwise the first meal is preselected, which matches mIndex
                            // starting at 0.
                            if (nameArray.length > 0) {
                                typeView.setText(nameArray[0]);
                                infoView.setText(mDataList.get(0).desc);
                                // The chooser listener is attached only after the meals arrive, so
                                // before that this code gives the type field no click action.
                                typeView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        CheckBoxUtil.showCheckBox(typeView, typeView
                                                .getText().toString(), nameArray, new CheckBoxUtil.onCheckBoxChange() {
                                            @Override
                                            public void onChange(int index, CharSequence str) {
                                                // The chooser index is used directly on mDataList.
                                                // This works because nameArray was built in the same
                                                // order.
                                                infoView.setText(mDataList.get(index).desc);
                                                mIndex = index;
                                            }
                                        });
                                    }
                                });
                            }

                        }
                    });
                } catch (JSONException e) {
                    // A parse error shows a toast. Any items parsed before the bad element stay in
                    // mDataList and nameArray.
                    e.printStackTrace();
                    ToastUtils.showShortToast(getContext(), "数据解析错误");
                }
                // The dismiss sits after the try/catch, so it runs on both the parsed and the
                // JSON-error paths.
                dialog.dismiss();
            }

            @Override
            public void onFailed(int statusCode, String failedReason) {
                // Failure and connection errors only close the dialog. The meal list stays empty
                // and the chooser is never attached.
                dialog.dismiss();
            }

            @Override
            public void connectError() {
                dialog.dismiss();
            }
        });

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starting 65 minutes ahead rather than 60 lets the default pass the submit check, which
        // needs more than an hour. At 10:00 the default is 11:05, which passes.
        Date curDate = new Date(System.currentTimeMillis() + 65 * 60 * 1000);// 当前时间加65分钟
        String str = formatter.format(curDate);
        String[] dateArray = str.split(" ")[0].split("-");
        // The date comes from the same shifted moment, so at 23:30 the defaults are 00:35 on the
        // next day's date.
        mDateView.setText(dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2]);
        String[] timeArray = str.split(" ")[1].split(":");
        mTimeView.setText(timeArray[0] + ":" + timeArray[1]);

        mDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String data[];
                // The date picker is seeded from the field's yyyy-MM-dd text. Unlike the initial
                // values, the empty-field fallback here uses the current date with no 65-minute
                // shift.
                if (!TextUtils.isEmpty(mDateView.getText().toString())) {
                    data = mDateView.getText().toString().split("-");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);
                    data = str.split(" ")[0].split("-");
                }
                DialogFactory.createDatePicker1Dialog(getContext(), "选择日期", Integer.parseInt(data[0]),
                        Integer.parseInt(data[1]), Integer.parseInt(data[2]), new DialogFactory.DatePickerListener() {
                            @Override
                            public void onDialogOK(int mYear, int mMonth, int mDay) {
                                // The picked date and the data_past2 string id go to the inherited
                                // setDate.
                                setDate(mDateView, mYear, mMonth, mDay, R.string.data_past2);
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
            }
        });
        mTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] data;
                if (!TextUtils.isEmpty(mTimeView.getText().toString())) {
                    // "HH:mm" is split on ":" to seed the picker. The fallback adds 65 minutes to
                    // match the initial default.
                    data = mTimeView.getText().toString().split(":");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis() + 65 * 60 * 1000);// 当前时间加65分钟
                    String str = formatter.format(curDate);
                    data = str.split(" ")[1].split(":");
                }
                DialogFactory.createTimePickerDialog(getContext(), "选择时间",
                        Integer.parseInt(data[0]), Integer.parseInt(data[1]),
                        new DialogFactory.TimePickerListener() {

                            @Override
                            public void onDialogOK(int hour, int minute) {

                                // The picked time is combined with the date field's current text,
                                // which must be in yyyy-MM-dd form for these parses.
                                String[] marray = mDateView.getText().toString().split("-");
                                int mYear = Integer.parseInt(marray[0]);
                                int mMonth = Integer.parseInt(marray[1]);
                                int mDay = Integer.parseInt(marray[2]);
                                Calendar calendar = Calendar.getInstance();
                                // The month text is 1-based, Calendar's month field 0-based.
                                calendar.set(mYear, mMonth - 1, mDay, hour, minute, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                Calendar calendarNow = Calendar.getInstance();
                                // One hour is added here, so a pick is accepted when it is at
                                // least one hour from now. At 10:00, a pick of 11:00 on the same
                                // day passes. Seconds and milliseconds are zeroed on both sides.
                                calendarNow.set(calendarNow.get(Calendar.YEAR),
                                        calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH),
                                        calendarNow.get(Calendar.HOUR_OF_DAY) + 1, calendarNow.get(Calendar.MINUTE), 0);
                                calendarNow.set(Calendar.MILLISECOND, 0);
                                // The comparison uses >=, so a pick exactly one hour ahead is
                                // kept. Calendar is lenient by default, so at 23:30 the hour
                                // becomes 24 and the bound rolls to 00:30 the next day.
                                if (calendar.getTimeInMillis() >= calendarNow.getTimeInMillis()) {
                                    // Hours and minutes are zero-padded, so 9 and 5 become
                                    // "09:05", the HH:mm form that the later ":" splits expect.
                                    mTimeView.setText((hour < 10 ? "0" + hour : hour) + ":"
                                            + (minute < 10 ? "0" + minute : minute));
                                } else {
                                    // A rejected pick leaves the field's previous text unchanged.
                                    ToastUtils.showShortToast(getContext(), "订餐时间需大于当前时间一小时");
                                }
                            }

                            @Override
                            public void onDialogOK() {
                            }

                            @Override
                            public void onDialogCancel() {
                            }
                        });
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String phone = phoneView.getText().toString().trim();
                // The meal name is read from the type view's text, and the meal id is looked up by
                // mIndex below.
                String type = typeView.getText().toString().trim();
                String data = mDateView.getText().toString().trim();
                String time = mTimeView.getText().toString().trim();
                // 检查表单项是否为空，再校验手机号
                if (TextUtils.isEmpty(name) ||
                        TextUtils.isEmpty(phone) ||
                        TextUtils.isEmpty(type) ||
                        TextUtils.isEmpty(time) ||
                        TextUtils.isEmpty(data)) {
                    ToastUtils.showShortToast(getContext(), "表单项不能为空!");
                } else {
                    if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.phone_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        // Both texts were written as yyyy-MM-dd and HH:mm, and each part is parsed
                        // back into a number. The month is shifted to Calendar's 0-based form as
                        // in the picker.
                        String[] dateArray = data.split("-");
                        String[] timeArray = time.split(":");
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1,
                                Integer.parseInt(dateArray[2]), Integer.parseInt(timeArray[0]),
                                Integer.parseInt(timeArray[1]), 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        Calendar calendarNow = Calendar.getInstance();
                        // Built like the picker's check but without the extra hour; the text's
                        // 1-based month is turned into Calendar's 0-based one above.
                        calendarNow.set(calendarNow.get(Calendar.YEAR),
                                calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH),
                                calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE), 0);
                        calendarNow.set(Calendar.MILLISECOND, 0);
                        // Only a gap strictly greater than 60 minutes passes. At 10:00 an order
                        // for 11:00 is refused and one for 11:01 is sent.
                        if (calendar.getTimeInMillis() - calendarNow.getTimeInMillis() <= 1 * 60 * 60 * 1000) {
                            Toast.makeText(getContext(), "订餐时间需大于当前时间一小时", Toast.LENGTH_SHORT).show();
                        } else {
                            OrderFoodItem item = new OrderFoodItem();
                            item.name = name;
                            item.phone = phone;
                            item.label = mItem.name;
                            item.ftype = mItem.id;
                            // mIndex is the last chooser pick, or 0 if there was none. mDataList
                            // must hold that entry, which is true once the meal list has loaded.
                            item.mealId = mDataList.get(mIndex).id;
                            item.mealName = type;
                            item.mealDesc = infoView.getText().toString().trim();
                            // mealTime joins date and time as "yyyy-MM-dd HH:mm".
                            item.mealTime = data + " " + time;
                            sumbit(item);
                        }
                    }
                }
            }
        });
    }

    EditText nameView = null;
    EditText phoneView = null;
    TextView typeView;
    TextView infoView;
    TextView mTimeView;
    TextView mDateView;

    View okBtn = null;

    /**
     * nameArray stays null until a response is parsed. It holds the chooser labels in the same
     * order as mDataList.
     */
    private String[] nameArray;
    private List<OrderFoodListItem> mDataList = new ArrayList<>();

    /**
     * The handler is bound to the main looper, so the Runnables posted to it run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * mIndex is set by the chooser and read by the OK handler.
     */
    int mIndex = 0;


    private Dialog dialog = null;
}
