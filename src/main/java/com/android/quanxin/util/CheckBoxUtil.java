package com.android.quanxin.util;

import android.widget.TextView;

import com.android.api.ui.DialogFactory;
import com.android.quanxin.model.BaseModel;

public class CheckBoxUtil {
	/**
	 * Preselects oldValue's index in textArray. OK writes the chosen text into view, and cancel
	 * leaves view unchanged.
	 */
	public static void showCheckBox(final TextView view, String oldValue,
			final String[] textArray) {
		showCheckBox(view, oldValue, textArray, null);
	}

	/**
	 * Same as the 3-argument form; after OK writes the choice into view, l (if given) gets the
	 * chosen index and text.
	 */
	public static void showCheckBox(final TextView view, String oldValue,
			final String[] textArray, final onCheckBoxChange l) {
		int selected = BaseModel.getIndex(oldValue, textArray);
		DialogFactory.createListDialog(view.getContext(),
				true, 0, "\ufffd\ufffd\u0461\ufffd\ufffd", textArray, selected,
				new DialogFactory.ListDialogListener() {
					@Override
					public void onListDialogOK(int clickType,
							CharSequence[] clickItems, int selectedIndices) {
						view.setText(textArray[selectedIndices]);
						if (l != null) {
							l.onChange(selectedIndices, textArray[selectedIndices]);
						}
					}

					@Override
					public void onListDialogCancel(int clickType,
							CharSequence[] clickItems) {
					}
				}).show();
	}

	/**
	 * Told which entry was chosen in the list dialog.
	 */
	public interface onCheckBoxChange {
		void onChange(int index, CharSequence str);
	}
	

}
