/*
 * Builds a room-booking form that is prefilled from the current user account and seeded with the
 * current date and hour:minute. Tapping the date or either time field opens a picker seeded from
 * the field's text. The chosen value goes through the base class's setDate or setTime, which write
 * it only when it is not in the past. The OK button checks that all five fields are non-empty and
 * that the phone passes PhoneNumberUtil.isMobileNO. It then copies the fields into a BookRoomItem
 * and hands it to sumbit.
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
import com.android.quanxin.model.BookRoomItem;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookRoomLayout extends FormSubmitLayout {
	EditText nameView = null;
	EditText phoneView = null;
	View okBtn = null;

	TextView dateView;
	TextView timeStartView;
	TextView timeEndView;

	public BookRoomLayout(Context context, CustomServiceItem item) {
		super(context, item);
		LayoutInflater.from(context).inflate(R.layout.layout_book_room, this);
		nameView = (EditText) this.findViewById(R.id.input_name);
		phoneView = (EditText) this.findViewById(R.id.input_phone);
		// Both values are trimmed here, so the account and its name and mobile must be non-null
		// when the form is built, or construction throws.
		nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
		phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());
		dateView = (TextView) this.findViewById(R.id.input_date);
		timeStartView = (TextView) this.findViewById(R.id.input_time_start);
		timeEndView = (TextView) this.findViewById(R.id.input_time_end);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// The current moment is formatted once and split twice: at the space into date and time,
		// then at the separators into parts.
		String str = formatter.format(curDate);
		String[] dateArray = str.split(" ")[0].split("-");
		dateView.setText(dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2]);
		// A time such as 14:07:33 splits into 14, 07 and 33, so both time fields start as 14:07,
		// with seconds dropped.
		String[] timeArray = str.split(" ")[1].split(":");
		timeStartView.setText(timeArray[0] + ":" + timeArray[1]);
		timeEndView.setText(timeArray[0] + ":" + timeArray[1]);
		okBtn = this.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString().trim();
				String phone = phoneView.getText().toString().trim();
				String timeStart = timeStartView.getText().toString().trim();
				String data = dateView.getText().toString().trim();
				String timeEnd = timeEndView.getText().toString().trim();
				// Each value was trimmed above, so a field holding only spaces counts as empty;
				// any empty field shows a toast and stops without submitting.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(timeStart)
						|| TextUtils.isEmpty(timeEnd) || TextUtils.isEmpty(data)) {
					ToastUtils.showShortToast(getContext(), "表单项不能为空!");
					return;
				}
				// The phone is validated only after the emptiness check, so an empty phone never
				// reaches isMobileNO.
				if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
					Toast.makeText(getContext(), getContext().getString(R.string.phone_hint), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				BookRoomItem item = new BookRoomItem();
				item.name = name;
				item.phone = phone;
				// The label and the ftype come from the service item this layout was built for;
				// sumbit also passes ftype on to formSubmit.
				item.label = mItem.name;
				item.ftype = mItem.id;
				item.orderDate = data;
				item.orderTimeStart = timeStart;
				item.orderTimeEnd = timeEnd;
				sumbit(item);
			}
		});
		dateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] data;
				// The existing text must be in year-month-day form with numeric parts, or the
				// Integer.parseInt calls below throw; setDate writes only that form.
				if (!TextUtils.isEmpty(dateView.getText().toString())) {
					data = dateView.getText().toString().split("-");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[0].split("-");
				}
				// The month read from the text is 1-based, and setDate also treats the returned
				// month as 1-based.
				DialogFactory.createDatePicker1Dialog(getContext(), "选择日期", Integer.parseInt(data[0]),
						Integer.parseInt(data[1]), Integer.parseInt(data[2]), new DialogFactory.DatePickerListener() {
							@Override
							public void onDialogOK(int mYear, int mMonth, int mDay) {
								setDate(dateView, mYear, mMonth, mDay,R.string.data_past);
							}

							// Cancelling leaves the field's text as it was.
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
				if (!TextUtils.isEmpty(timeStartView.getText().toString())) {
					data = timeStartView.getText().toString().split(":");
				} else {
					// The pattern has no seconds, so the part after the space splits into exactly
					// hour and minute.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[1].split(":");
				}
				DialogFactory.createTimePickerDialog(getContext(), "选择时间", Integer.parseInt(data[0]),
						Integer.parseInt(data[1]), new DialogFactory.TimePickerListener() {
							@Override
							public void onDialogOK(int hour, int minute) {
								// The date field's text at confirmation is used, so on a later
								// date a 09:00 start is accepted even if it is already 15:00
								// today.
								setTime(timeStartView, hour, minute, dateView.getText().toString());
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
		timeEndView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] data;
				if (!TextUtils.isEmpty(timeEndView.getText().toString())) {
					data = timeEndView.getText().toString().split(":");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[1].split(":");
				}
				DialogFactory.createTimePickerDialog(getContext(), "选择时间", Integer.parseInt(data[0]),
						Integer.parseInt(data[1]), new DialogFactory.TimePickerListener() {
							@Override
							public void onDialogOK(int hour, int minute) {
								// The end time gets the same past check against the shown date as
								// the start time.
								setTime(timeEndView, hour, minute, dateView.getText().toString());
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
}
