/*
 * Collects a form with name, phone, train, lost place, two numbers and a description, and prefills
 * name and phone from the current user account. On OK only name, phone, description and lost place
 * must be non-empty, and the phone must pass PhoneNumberUtil.isMobileNO. The values then go into a
 * FindLoseItem, which is passed to sumbit.
 */
package com.android.quanxin.ui.activites.customservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.model.FindLoseItem;
import com.android.quanxin.util.PhoneNumberUtil;
import com.pellelio.jinanwest.R;

public class FindLoseLayout extends FormSubmitLayout {
	EditText nameView = null;
	EditText phoneView = null;
	EditText trainView = null;
	EditText lostPlaceView = null;
	EditText num1View = null;
	EditText num2View = null;
	EditText infoView = null;
	View okBtn = null;

	public FindLoseLayout(Context context, CustomServiceItem item) {
		super(context, item);
		LayoutInflater.from(context).inflate(R.layout.layout_find_lose, this);
		nameView = (EditText) this.findViewById(R.id.input_name);
		phoneView = (EditText) this.findViewById(R.id.input_phone);
		trainView = (EditText) this.findViewById(R.id.input_train);
		lostPlaceView = (EditText) this.findViewById(R.id.lost_place);
		// The name and phone fields are prefilled by trimming the account's values, which must
		// therefore be non-null.
		nameView.setText(MyContext.getInstance().mUserAccount.name.trim());
		phoneView.setText(MyContext.getInstance().mUserAccount.mobile.trim());
		num1View = (EditText) this.findViewById(R.id.input_number_1);
		num2View = (EditText) this.findViewById(R.id.input_number_2);
		infoView = (EditText) this.findViewById(R.id.input_info);
		okBtn = this.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString().trim();
				String phone = phoneView.getText().toString().trim();
				String trainNo = trainView.getText().toString().trim();
				String num1 = num1View.getText().toString().trim();
				String num2 = num2View.getText().toString().trim();
				String info = infoView.getText().toString().trim();
				String lostSpace = lostPlaceView.getText().toString().trim();
				// Train number and both numbers are not checked, so they may be sent as empty
				// strings.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(info) || TextUtils.isEmpty(lostSpace)) {
					ToastUtils.showShortToast(getContext(), "表单项不能为空!");
					return;
				}
				if (!PhoneNumberUtil.isMobileNO(phone.trim())) {
					Toast.makeText(getContext(), getContext().getString(R.string.phone_hint), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				FindLoseItem item = new FindLoseItem();
				item.name = name;
				item.phone = phone;
				item.label = mItem.name;
				item.ftype = mItem.id;
				item.trainNo = trainNo;
				// The first number field is stored as carriages and the second as seatNo.
				item.carriages = num1;
				item.seatNo = num2;
				item.desc = info;
				item.lostPlace = lostSpace;
				sumbit(item);
			}
		});

	}

}
