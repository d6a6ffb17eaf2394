package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class SentMailItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final SentMailPrefsActivity activity;

	SentMailItemSelectedListener(SentMailPrefsActivity __activity) {
		activity = __activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view,
			int position, long id) {
		// The spinner position indexes accountIds directly, so both must list the accounts in
		// the same order.
		activity.onAccountSelected(activity.accountIds.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}
}
