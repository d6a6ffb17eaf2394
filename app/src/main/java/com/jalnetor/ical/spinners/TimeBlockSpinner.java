/*
 * Shows time block names from a string array resource and maps spinner positions to AttendeeStatus
 * values shifted by one, in both directions.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.model.AttendeeStatus;

import java.util.List;

public class TimeBlockSpinner extends BaseSpinnerAdapter {

	public TimeBlockSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	private List<String> loadTimeBlockNames() {
		return CommonHelpers.listOf(StringResolver.getStringArray(AppConstants.TIME_BLOCK_NAMES));
	}

	@Override
	public void attachToSpinner() {
		fillItems(loadTimeBlockNames());
		super.attachToSpinner();
	}

	// The first enum value has no spinner entry, hence the offset of one.
	public void selectTimeBlock(AttendeeStatus timeBlock) {
		// For example, a status with ordinal 3 selects position 2, and reading back position 2
		// returns values()[3], so the round trip is consistent.
		int index = timeBlock.ordinal() - 1;
		spinner.setSelection(index);
	}

	public AttendeeStatus getSelectedTimeBlock() {
		// With nothing selected the position is -1, which maps to index 0, the value that has no
		// entry.
		int index = spinner.getSelectedItemPosition() + 1;
		return AttendeeStatus.values()[index];
	}
}
