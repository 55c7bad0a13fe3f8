package com.android.api.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Makes the app's framework dialogs. The warning, list, date and time dialogs are shown as soon
 * as they are made; the progress dialog is only made, and its caller shows it.
 */
public class DialogFactory {

	/**
	 * A dialog with a message and OK and cancel buttons. OK calls onWarningDialogOK(id); the
	 * cancel button and the back key call onWarningDialogCancel(id). iconId 0 shows no icon.
	 */
	public static Dialog createWarningDialog(Context context, final int id, String title,
			String message, String okText, String cancelText, int iconId,
			final WarningDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconId);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onWarningDialogOK(id);
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onWarningDialogCancel(id);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onWarningDialogCancel(id);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * An indeterminate progress dialog with the message. It is cancellable and is not shown here.
	 */
	public static Dialog createIndetemineProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * A single-choice list with selectedIndex checked. Tapping an item closes the dialog and calls
	 * onListDialogOK with its index; cancelling (when cancelable) calls onListDialogCancel.
	 * clickType is handed back to the listener.
	 */
	public static Dialog createListDialog(Context context, boolean cancelable, final int clickType,
			String title, final String[] items, int selectedIndex, final ListDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onListDialogOK(clickType, items, which);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onListDialogCancel(clickType, items);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A date picker opened on year, month, day. The month is 1-based both here and in
	 * onDialogOK. Cancelling calls onDialogCancel.
	 */
	public static Dialog createDatePicker1Dialog(Context context, String title, int year,
			int month, int day, final DatePickerListener listener) {
		DatePickerDialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						listener.onDialogOK(year, monthOfYear + 1, dayOfMonth);
					}
				}, year, month - 1, day);
		dialog.setTitle(title);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onDialogCancel();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * A 24-hour time picker opened on hour:minute. OK calls onDialogOK(hour, minute) and then
	 * onDialogOK(); cancelling calls onDialogCancel.
	 */
	public static Dialog createTimePickerDialog(Context context, String title, int hour,
			int minute, final TimePickerListener listener) {
		TimePickerDialog dialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						listener.onDialogOK(hourOfDay, minute);
						listener.onDialogOK();
					}
				}, hour, minute, true);
		dialog.setTitle(title);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onDialogCancel();
			}
		});
		dialog.show();
		return dialog;
	}

	public interface WarningDialogListener {
		void onWarningDialogOK(int id);

		/** Called for a middle button; the dialogs made here have none. */
		void onWarningDialogMiddle(int id);

		void onWarningDialogCancel(int id);
	}

	public interface ListDialogListener {
		void onListDialogOK(int clickType, CharSequence[] clickItems, int selectedIndices);

		void onListDialogCancel(int clickType, CharSequence[] clickItems);
	}

	public interface DatePickerListener {
		/** month is 1-based. */
		void onDialogOK(int year, int month, int day);

		void onDialogCancel();
	}

	public interface TimePickerListener {
		void onDialogOK(int hour, int minute);

		/** Called after onDialogOK(hour, minute), once the time has been confirmed. */
		void onDialogOK();

		void onDialogCancel();
	}

}
