/*
 * On any spinner selection, asks the activity to update its selection, then its controls, then its
 * summary, in that order. A cleared selection does nothing.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class PreloadAndIndexItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final PreloadAndIndexPreferencesActivity activity;

	PreloadAndIndexItemSelectedListener( PreloadAndIndexPreferencesActivity a ) {
		activity = a;
	}

	public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
		activity.updateSelection();
		activity.updateControls();
		activity.updateSummary();
	}

	public void onNothingSelected( AdapterView<?> parent ) {
		// nothing
	}
}
