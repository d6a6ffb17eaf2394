/*
 * Selects the first spinner item equal to a value, compared with equalsNullable; a value not found
 * leaves the current selection as it is.
 */
package com.jalnetor.support;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.jalnetor.commons.utils.CommonHelpers;

public class SpinnerUtils {
	public static void selectItem(Spinner gender, Object value) {
		int pos = indexOfItem(gender, value);
		if (pos != -1) {
			gender.setSelection(pos);
		}
	}

	private static int indexOfItem(Spinner self, Object value) {
		SpinnerAdapter adapter = self.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (CommonHelpers.equalsNullable(item, value)) {
				return i;
			}
		}
		return -1;
	}
}
