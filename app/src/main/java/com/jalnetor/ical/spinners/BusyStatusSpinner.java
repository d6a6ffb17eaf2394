/*
 * Shows busy-status names from a string array resource and maps between spinner positions and
 * BusyStatus values. Selecting uses the enum ordinal as the position, while reading maps 0 to Busy
 * and 1 to Free. The array order and the enum order must therefore agree.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.model.BusyStatus;

import java.util.List;

public class BusyStatusSpinner extends BaseSpinnerAdapter {

	public BusyStatusSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	private List<String> loadBusyNames() {
		return CommonHelpers.listOf(StringResolver.getStringArray(AppConstants.BUSY_STATUS_NAMES));
	}

	@Override
	public void attachToSpinner() {
		fillItems(loadBusyNames());
		super.attachToSpinner();
	}

	public void selectBusyStatus(BusyStatus busy) {
		int index = busy.ordinal();
		spinner.setSelection(index);
	}

	public BusyStatus getSelectedBusyStatus() {
		int index = spinner.getSelectedItemPosition();

		// Any other position throws, including -1 when nothing is selected.
		if (index == 0) {
			return BusyStatus.Busy;
		} else if (index == 1) {
			return BusyStatus.Free;
		} else {
			throw new RuntimeException();
		}
	}
}
