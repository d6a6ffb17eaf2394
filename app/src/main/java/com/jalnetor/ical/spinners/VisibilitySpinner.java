/*
 * Shows visibility names from a string array resource and maps between positions and Visibility
 * values. Selecting uses the enum ordinal; reading maps 0, 1 and 2 to Default, Private and Public.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.model.Visibility;

import java.util.List;

public class VisibilitySpinner extends BaseSpinnerAdapter {

	public VisibilitySpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	private List<String> loadVisibilityNames() {
		return CommonHelpers.listOf(StringResolver.getStringArray(AppConstants.VISIBILITY_NAMES));
	}

	@Override
	public void attachToSpinner() {
		fillItems(loadVisibilityNames());
		super.attachToSpinner();
	}

	public void selectVisibility(Visibility visibility) {
		int index = visibility.ordinal();
		spinner.setSelection(index);
	}

	public Visibility getSelectedVisibility() {
		int index = spinner.getSelectedItemPosition();

		// Any other position throws, including -1 when nothing is selected.
		if (index == 0) {
			return Visibility.Default;
		} else if (index == 1) {
			return Visibility.Private;
		} else if (index == 2) {
			return Visibility.Public;
		} else {
			throw new RuntimeException();
		}
	}
}
