/*
 * Opens PreloadAndIndexActivity for the currently selected account, launched from the host
 * activity with the fixed argument 9 passed as given.
 */
package com.elmelia.preferences;

import android.view.View;

class ReindexClickListener implements View.OnClickListener {
	final PreloadAndIndexPreferencesActivity activity;

	ReindexClickListener(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreloadAndIndexActivity.launch(activity.getActivity(), activity
                .getSelectedAccount(), 9);
    }

}
