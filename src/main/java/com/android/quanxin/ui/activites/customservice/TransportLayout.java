/*
 * Builds a station transport booking form: the constructor inflates the layout, prefills name and
 * mobile from the account held by MyContext, selects the first type label, and seeds the date and
 * time fields with the current moment. The type, date and time fields each open a chooser seeded
 * from their current text, and picked values come back through setDate and setTime. The OK button
 * validates the fields, packs them into a TransportItem tagged with the service item's name and
 * id, and passes it to sumbit.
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
import com.android.quanxin.model.TransportItem;
import com.android.quanxin.util.CheckBoxUtil;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransportLayout extends FormSubmitLayout {

	EditText nameView = null;

	EditText phoneView = null;

	EditText trainView = null;

	EditText trainerInfoView;

	View okBtn = null;

	/**
	 * Labels offered by the type chooser; index 0 is the initial value, and whatever label the
	 * type field shows is submitted verbatim as TransportItem.arrive.
	 */
	String[] typeArray = { "送站", "接站" };

	TextView typeView;

	TextView mDateView;
	TextView mTimeView;

	public TransportLayout(final Context context,
			final CustomServiceItem item) {
		super(context, item);
		LayoutInflater.from(context).inflate(R.layout.layout_transport, this);
		nameView = (EditText) findViewById(R.id.input_name);
		phoneView = (EditText) findViewById(R.id.input_phone);
		nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
		phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());
		trainView = (EditText) findViewById(R.id.input_train);
		trainerInfoView = (EditText) findViewById(R.id.trainer_info);
		okBtn = findViewById(R.id.ok_btn);
		typeView = (TextView) findViewById(R.id.input_type);

		mDateView = (TextView) findViewById(R.id.input_date);
		mTimeView = (TextView) findViewById(R.id.input_time);

		typeView.setText(typeArray[0]);

		typeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBoxUtil.showCheckBox(typeView, typeView.getText()
						.toString(), typeArray);
			}
		});

		// Formatting the current time once and splitting it at the space, dashes and colons puts
		// the yyyy-MM-dd date into the date field and only hours and minutes into the time field,
		// so a clock reading of 09:07:45 shows as 09:07.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		String[] dateArray = str.split(" ")[0].split("-");
		mDateView.setText(dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2]);

		String[] timeArray = str.split(" ")[1].split(":");
		mTimeView.setText(timeArray[0] + ":" + timeArray[1]);

		mDateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is seeded from the field text split on '-', so the field must hold
				// three numeric parts or parseInt throws; an empty field falls back to today's
				// date.
				String[] data = null;
				if (!TextUtils.isEmpty(mDateView.getText().toString())) {
					data = mDateView.getText().toString().split("-");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// 获取当前时间
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[0].split("-");
				}

				DialogFactory.createDatePicker1Dialog(getContext(), "选择日期",
						Integer.parseInt(data[0]), Integer.parseInt(data[1]),
						Integer.parseInt(data[2]), new DialogFactory.DatePickerListener() {
							@Override
							public void onDialogOK(int mYear, int mMonth,
									int mDay) {
								setDate(mDateView, mYear, mMonth, mDay,
										R.string.data_past);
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
				// Same seeding as the date picker, split on ':' into hour and minute; the fallback
				// pattern has no seconds, so the part after the space is exactly HH:mm.
				String[] data = null;
				if (!TextUtils.isEmpty(mTimeView.getText().toString())) {
					data = mTimeView.getText().toString().split(":");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					// 获取当前时间
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[1].split(":");
				}
				DialogFactory.createTimePickerDialog(getContext(), "选择时间",
						Integer.parseInt(data[0]), Integer.parseInt(data[1]),
						new DialogFactory.TimePickerListener() {
							@Override
							public void onDialogOK(int hour, int minute) {
								// The date field's current text goes along with the picked hour
								// and minute, so setTime also sees whichever date is showing at
								// that moment.
								setTime(mTimeView, hour, minute, mDateView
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

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = nameView.getText().toString().trim();
				String phone = phoneView.getText().toString().trim();
				String trainNo = trainView.getText().toString().trim();
				String trainerInfo = trainerInfoView.getText().toString()
						.trim();
				String type = typeView.getText().toString().trim();
				String data = mDateView.getText().toString().trim();
				String time = mTimeView.getText().toString().trim();

				// Remarks in trainerInfoView are the only optional value; every other field must
				// be non-empty after trimming.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)
						|| TextUtils.isEmpty(trainNo)
						|| TextUtils.isEmpty(type)
						|| TextUtils.isEmpty(time)
						|| TextUtils.isEmpty(data)) {
					ToastUtils.showShortToast(getContext(), "表单项不能为空!");
					return;
				}
				if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
					Toast.makeText(getContext(),
							getContext().getString(R.string.phone_hint),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Checks run in the order empty fields, mobile format, then time against date,
				// each showing its own toast and stopping at the first failure.
				if (isTimeUnAvailable(time, data)) {
					Toast.makeText(getContext(),
							getContext().getString(R.string.time_past),
							Toast.LENGTH_SHORT).show();
					return;
				}
				TransportItem transportItem = new TransportItem();
				transportItem.name = name;
				transportItem.phone = phone;
				transportItem.label = mItem.name;
				transportItem.ftype = mItem.id;
				transportItem.trainNo = trainNo;
				transportItem.arrive = type;
				// Date and time are joined with one space, giving the yyyy-MM-dd HH:mm shape when
				// both fields keep their initial format.
				transportItem.orderTime = data + " " + time;
				transportItem.memo = trainerInfo;
				sumbit(transportItem);
			}
		});
	}

	/**
	 * Builds year-month-day hour:minute text without zero padding and parses it in the default
	 * time zone into epoch milliseconds; month 3, day 5, hour 9 and minute 7 give -3-5 9:7 after
	 * the year, which still parses because each field ends at a separator. If parsing fails, parse
	 * returns null and getTime on it throws NullPointerException.
	 */
	public long getTime(int year, int month, int day, int hour, int minuts) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(year + "-" + month + "-" + day + " " + hour + ":" + minuts, pos);
		long startMuli = strtodate.getTime();
		return startMuli;
	}

}
