/*
 * Collects the guests the user ticked in the guest layout, in child order.
 */
package com.jalnetor.ical.parser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ical.model.Attendee2;

import java.util.List;

public class GuestListReader {
	private final RelativeLayout layout;

	public GuestListReader(RelativeLayout layout) {
		this.layout = layout;
	}

	public List<Attendee2> readCheckedGuests() {
		List<Attendee2> result = CommonHelpers.newArrayList();

		for (int i = 0; i < layout.getChildCount(); ++i) {
			View v = layout.getChildAt(i);
			// Only direct CheckBox children count, and each must carry its Attendee2 as its tag;
			// other views are skipped.
			if (v instanceof CheckBox == false) {
				continue;
			}
			CheckBox checkbox = (CheckBox) v;
			if (!checkbox.isChecked()) {
				continue;
			}
			Attendee2 a = (Attendee2) checkbox.getTag();
			result.add(a);
		}

		return result;
	}
}
