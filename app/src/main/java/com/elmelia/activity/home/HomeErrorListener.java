/*
 * Passes each selected email address, unchanged, to the activity's openEmailAddress.
 */
package com.elmelia.activity.home;

import com.elmelia.EmailAddressListener;

class HomeErrorListener implements EmailAddressListener {
	final HomeActivity activity;

	HomeErrorListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddressSelected(String email) {
		activity.openEmailAddress(email);
	}
}
