/*
 * Serves as the base LinearLayout for the service forms: it keeps the CustomServiceItem each form
 * is for and sends a filled FormSubmit. sumbit stamps the item with the current time and station
 * id, calls an optional dialog listener, and passes the item to ServiceApi.formSubmit as a JSON
 * object along with its ftype. The date and time helpers parse year-month-day text and compare
 * against now, at day or minute precision, in the default time zone.
 */
package com.android.quanxin.ui.activites.customservice;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.utils.android.ToastUtils;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.ServiceApi;
import com.android.quanxin.model.CustomServiceItem;
import com.android.quanxin.model.FormSubmit;
import com.pellelio.jinanwest.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSubmitLayout extends LinearLayout {
	/**
	 * Set through setShowDilaogListener and called inside sumbit just before the request is handed
	 * to ServiceApi; leaving it null simply skips the call.
	 */
	public interface ShowDialogListener {
		void showDialog();
	}

	/**
	 * Supplies the title and the label and ftype that subclasses copy into their items; getTitle
	 * dereferences it, so it must be non-null.
	 */
	protected CustomServiceItem mItem;
	private ShowDialogListener showDialogListener;

	public FormSubmitLayout(Context context, CustomServiceItem item) {
		super(context);
		mItem = item;
	}

	public String getTitle() {
		return mItem.name;
	}

	public void setShowDilaogListener(ShowDialogListener showDialogListener) {
		this.showDialogListener = showDialogListener;
	}

	/**
	 * The time and station id are set before serialization so that they appear in the JSON; the
	 * station must be set on MyContext, or this throws.
	 */
	protected void sumbit(FormSubmit item) {
		item.time = System.currentTimeMillis();
		item.stationId = MyContext.getInstance().mStation.sid;
		if (showDialogListener != null) {
			showDialogListener.showDialog();
		}
		try {
			// fastjson turns the item into a string, which org.json parses back; if parsing
			// throws, the stack trace is printed and formSubmit is not called.
			ServiceApi.getInstance().formSubmit(new JSONObject(JSON.toJSONString(item)), item.ftype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects year-month-day text with numeric parts and returns true only when it names the
	 * current calendar day.
	 */
	protected boolean isToday(String time) {
		String[] marray = time.split("-");
		int mYear = Integer.parseInt(marray[0]);
		int mMonth = Integer.parseInt(marray[1]);
		int mDay = Integer.parseInt(marray[2]);
		Calendar calendar = Calendar.getInstance();
		// The text's 1-based month goes into Calendar's 0-based field, so text month 03 becomes
		// index 2. Both sides are taken at midnight, so only the day counts.
		calendar.set(mYear, mMonth - 1, mDay, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH),
				calendarNow.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() == calendarNow.getTimeInMillis();
	}

	/**
	 * Accepts today or any later day; a past day shows the message from resId and leaves the text
	 * unchanged.
	 */
	protected void setDate(TextView dateView, int mYear, int mMonth, int mDay, int resId) {
		Calendar calendar = Calendar.getInstance();
		// The picker's month is 1-based, Calendar's 0-based; both sides are taken at midnight.
		calendar.set(mYear, mMonth - 1, mDay, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH),
				calendarNow.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() >= calendarNow.getTimeInMillis()) {
			// Month and day are zero-padded, so month 3 and day 7 become 03 and 07, the same form
			// the click handlers split on.
			dateView.setText(mYear + "-" + (mMonth < 10 ? "0" + mMonth : mMonth) + "-"
					+ (mDay < 10 ? "0" + mDay : mDay));
		} else {// 日期在当前之前
			ToastUtils.showShortToast(getContext(), getContext().getString(resId));
		}
	}

	/**
	 * The date text must be in year-month-day form; the time is accepted only if it is not before
	 * the current minute on that date.
	 */
	protected void setTime(TextView timeView, int hour, int minute, String data) {
		String[] marray = data.split("-");
		int mYear = Integer.parseInt(marray[0]);
		int mMonth = Integer.parseInt(marray[1]);
		int mDay = Integer.parseInt(marray[2]);
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are zeroed on both sides, so a time in the current minute still
		// counts as not past. The text's month is 1-based, Calendar's 0-based.
		calendar.set(mYear, mMonth - 1, mDay, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH),
				calendarNow.get(Calendar.DAY_OF_MONTH), calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE),
				0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() >= calendarNow.getTimeInMillis()) {
			// Hour 9 and minute 5 are written as 09:05, the hour:minute form the pickers parse
			// back.
			timeView.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
		} else {// 时间已过
			ToastUtils.showShortToast(getContext(), getContext().getString(R.string.time_past));
		}
	}

	/**
	 * Returns true when the hour:minute time on the given date is strictly before the current
	 * minute; the current minute itself returns false.
	 */
	protected boolean isTimeUnAvailable(String timeString, String data) {
		String[] array = timeString.split(":");
		int hour = Integer.parseInt(array[0]);
		int minute = Integer.parseInt(array[1]);
		String[] marray = data.split("-");
		int mYear = Integer.parseInt(marray[0]);
		int mMonth = Integer.parseInt(marray[1]);
		int mDay = Integer.parseInt(marray[2]);
		Calendar calendar = Calendar.getInstance();
		// As in setTime: month 1-based in the text, seconds and milliseconds zeroed on both sides.
		calendar.set(mYear, mMonth - 1, mDay, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar calendarNow = Calendar.getInstance();
		// Only seconds and milliseconds are cleared, so now keeps its hour and minute and is
		// compared to the minute.
		calendarNow.set(Calendar.SECOND, 0);
		calendarNow.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() < calendarNow.getTimeInMillis();
	}
}
