/*
 * Builds a form with name, phone, address and date, prefilled from the current user account and
 * seeded with today's date. Tapping the date opens a picker seeded from the field's text, and
 * setDate writes the choice only if it is today or later, otherwise showing the data_past1
 * message. The OK button requires all four fields to be non-empty and the phone to pass
 * PhoneNumberUtil.isMobileNO. It then builds a FastShipmentItem, storing the address and date as
 * postAddress and postTime, and passes it to sumbit.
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
import com.android.quanxin.model.FastShipmentItem;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FastShipmentLayout extends FormSubmitLayout {
	EditText nameView = null;
	EditText phoneView = null;
	EditText addressView = null;
	View okBtn = null;
	TextView dateView;

	public FastShipmentLayout(Context context, CustomServiceItem item) {
		super(context, item);
		LayoutInflater.from(context).inflate(R.layout.layout_fast_shipment, this);
		nameView = (EditText) this.findViewById(R.id.input_name);
		phoneView = (EditText) this.findViewById(R.id.input_phone);
		addressView = (EditText) this.findViewById(R.id.input_address);
		okBtn = this.findViewById(R.id.ok_btn);
		dateView = (TextView) this.findViewById(R.id.input_date);
		// trim is called on the account's name and mobile, so both must be non-null when the form
		// is built.
		nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
		phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String[] dateArray = formatter.format(curDate).split(" ")[0].split("-");
		dateView.setText(dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2]);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString().trim();
				String phone = phoneView.getText().toString().trim();
				String adrress = addressView.getText().toString().trim();
				String data = dateView.getText().toString().trim();
				// Values are trimmed first, so whitespace-only input counts as empty and stops the
				// submit with a toast.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(adrress)
						|| TextUtils.isEmpty(data)) {
					ToastUtils.showShortToast(getContext(), "表单项不能为空!");
					return;
				}
				if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
					Toast.makeText(getContext(), getContext().getString(R.string.phone_hint), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				FastShipmentItem item = new FastShipmentItem();
				item.name = name;
				item.phone = phone;
				item.label = mItem.name;
				item.ftype = mItem.id;
				item.postAddress = adrress;
				// The date is sent as the field's year-month-day text; no time of day is attached
				// here.
				item.postTime = data;
				sumbit(item);
			}
		});
		dateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] data;
				if (!TextUtils.isEmpty(dateView.getText().toString())) {
					// parseInt on these parts throws unless the text has three numeric parts
					// separated by dashes, the form setDate writes.
					data = dateView.getText().toString().split("-");
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					data = formatter.format(curDate).split(" ")[0].split("-");
				}
				DialogFactory.createDatePicker1Dialog(getContext(), "选择日期", Integer.parseInt(data[0]),
						Integer.parseInt(data[1]), Integer.parseInt(data[2]), new DialogFactory.DatePickerListener() {
							@Override
							public void onDialogOK(int mYear, int mMonth, int mDay) {
								// Unlike the room form, a past date here shows the data_past1
								// message.
								setDate(dateView, mYear, mMonth, mDay,R.string.data_past1);
							}

							@Override
							public void onDialogCancel() {
							}
						});

			}
		});
	}

}
