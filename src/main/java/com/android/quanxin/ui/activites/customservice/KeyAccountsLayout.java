/*
 * Builds a form that collects a name, phone, train number, date, start and end time and extra
 * info, then hands a filled KeyAccountsItem to the inherited sumbit method. The constructor
 * inflates the layout and fills name and phone from the account held by MyContext. It also sets
 * the date and both times to the current moment. Tapping the date or a time field opens a
 * DialogFactory picker seeded from that field's text, and the picked values go to the inherited
 * setDate or setTime. The OK button checks that no field is blank and that the phone passes
 * PhoneNumberUtil before it builds the item.
 */
package com.android.quanxin.ui.activites.customservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.ui.DialogFactory;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.model.KeyAccountsItem;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A form view for one CustomServiceItem. All of its wiring is done in the constructor, and the
 * listeners read the view fields declared at the bottom.
 */
public class KeyAccountsLayout extends FormSubmitLayout {


    public KeyAccountsLayout(Context context, CustomServiceItem item) {
        super(context, item);
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below search inside it; it must run before them.
        LayoutInflater.from(context).inflate(R.layout.layout_key_accounts, this);
        nameView = (EditText) findViewById(R.id.input_name);
        phoneView = (EditText) findViewById(R.id.input_phone);
        trainView = (EditText) findViewById(R.id.input_train);
        trainerInfoView = (EditText) findViewById(R.id.trainer_info);


        // name and mobile are trimmed before use, so both account fields must be non-null when the
        // form is built.
        nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
        phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());


        dateView = (TextView) this.findViewById(R.id.input_date);
        timeStartView = (TextView) this.findViewById(R.id.input_time_start);
        timeEndView = (TextView) this.findViewById(R.id.input_time_end);

        // The full timestamp is formatted once and split into parts: a clock of 14:07:33 gives
        // "14:07" for both time fields, and the part before the space becomes the date text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        String[] dateArray = str.split(" ")[0].split("-");

        // The date field holds yyyy-MM-dd text, which the date picker and
        // KeyAccountsItem.orderDate later take as written.
        dateView.setText(dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2]);
        String[] timeArray = str.split(" ")[1].split(":");
        timeStartView.setText(timeArray[0] + ":" + timeArray[1]);
        // Start and end both begin at the same minute; nothing here requires the end to come after
        // the start.
        timeEndView.setText(timeArray[0] + ":" + timeArray[1]);
        okBtn = findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String phone = phoneView.getText().toString().trim();
                String trainNo = trainView.getText().toString().trim();
                String timeStart = timeStartView.getText().toString().trim();
                String data = dateView.getText().toString().trim();
                String timeEnd = timeEndView.getText().toString().trim();
                String trainerInfo = trainerInfoView.getText().toString().trim();

                // 检查表单项是否为空，再校验手机号
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) ||
                        TextUtils.isEmpty(trainNo) || TextUtils.isEmpty(timeStart) ||
                        TextUtils.isEmpty(timeEnd) || TextUtils.isEmpty(data) || TextUtils.isEmpty(trainerInfo)) {
                    // A blank field stops the submit before the phone check runs.
                    ToastUtils.showShortToast(getContext(), "表单项不能为空!");
                } else {
                    // A phone number that fails the format check shows the phone_hint string, and
                    // nothing is submitted.
                    if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.phone_hint), Toast.LENGTH_SHORT).show();
                    } else {
                        KeyAccountsItem item = new KeyAccountsItem();
                        item.name = name;
                        item.phone = phone;
                        // label and ftype come from mItem's name and id, which ties the request to
                        // the service item this form was built for.
                        item.label = mItem.name;
                        item.ftype = mItem.id;
                        item.trainNo = trainNo;
                        item.orderDate = data;
                        item.orderTimeStart = timeStart;
                        item.orderTimeEnd = timeEnd;
                        item.memo = trainerInfo;
                        // The hand-off to the inherited sumbit happens only after both checks
                        // pass.
                        sumbit(item);
                    }
                }
            }
        });

        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String data[];
                // The picker is seeded from the field's yyyy-MM-dd text split on "-". It falls
                // back to today's date when the field is empty. Text in any other form makes
                // Integer.parseInt throw.
                if (!TextUtils.isEmpty(dateView.getText().toString())) {
                    data = dateView.getText().toString().split("-");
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
                                // The picked values and the data_past string id go to the
                                // inherited setDate, which handles the date field from here.
                                setDate(dateView, mYear, mMonth, mDay, R.string.data_past);
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
            }
        });


        timeStartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data;
                // The current "HH:mm" text is split on ":", so "14:07" seeds the picker with 14
                // and 7; an empty field falls back to the current time.
                if (!TextUtils.isEmpty(timeStartView.getText().toString())) {
                    data = timeStartView.getText().toString().split(":");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);
                    data = str.split(" ")[1].split(":");
                }
                DialogFactory.createTimePickerDialog(getContext(), "选择时间",
                        Integer.parseInt(data[0]), Integer.parseInt(data[1]),
                        new DialogFactory.TimePickerListener() {
                            @Override
                            public void onDialogOK(int hour, int minute) {
                                // The date field's text is passed along with the hour and minute,
                                // so setTime gets the selected day as well as the time.
                                setTime(timeStartView, hour, minute,
                                        dateView.getText().toString());
                            }

                            // Only the two-argument onDialogOK updates the field; this form and
                            // the cancel callback do nothing.
                            @Override
                            public void onDialogOK() {

                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
            }
        });

        timeEndView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data;
                // The end time is seeded and handled the same way as the start time, and it is
                // passed to setTime with the same date text.
                if (!TextUtils.isEmpty(timeEndView.getText().toString())) {
                    data = timeEndView.getText().toString().split(":");
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String str = formatter.format(curDate);
                    data = str.split(" ")[1].split(":");
                }
                DialogFactory.createTimePickerDialog(getContext(), "选择时间",
                        Integer.parseInt(data[0]), Integer.parseInt(data[1]),
                        new DialogFactory.TimePickerListener() {
                            @Override
                            public void onDialogOK(int hour, int minute) {
                                setTime(timeEndView, hour, minute, dateView
                                        .getText().toString());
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


    }

    /**
     * These views are assigned once in the constructor, and the click listeners read them when
     * they fire.
     */
    EditText nameView = null;
    EditText phoneView = null;
    EditText trainView = null;
    EditText trainerInfoView;

    TextView dateView;
    TextView timeStartView;
    TextView timeEndView;


    View okBtn = null;
}
