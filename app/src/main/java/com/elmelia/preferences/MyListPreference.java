/*
 * A list preference whose picker opens only through showPicker, because tapping the row does
 * nothing.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class MyListPreference extends ListPreference {
	public MyListPreference(Context context) {
		super(context);
	}

	public MyListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		// stand off
	}

	public void showPicker() {
		showDialog(null);
	}
}
