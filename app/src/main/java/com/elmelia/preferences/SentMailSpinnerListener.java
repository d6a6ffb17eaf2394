/*
 * Passes the entry in the activity's values list that matches the selected spinner position to
 * onValueSelected. A cleared selection is ignored.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class SentMailSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final SentMailPrefsActivity activity;

	SentMailSpinnerListener( SentMailPrefsActivity a ) {
		activity = a;
	}

	public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
		// The position indexes values directly, so values must match the spinner's items in order
		// and length, and each entry must be a String.
		activity.onValueSelected( (String) activity.values.get( position ) );
	}

	public void onNothingSelected( AdapterView<?> parent ) {
		return;
	}
}
