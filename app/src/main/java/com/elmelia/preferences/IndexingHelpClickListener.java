/*
 * Opens the indexing help screen on click by starting AboutActivity with the activity's context,
 * the indexing title from Strings and the help_about_indexing raw resource.
 */
package com.elmelia.preferences;

import android.view.View;

import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;

class IndexingHelpClickListener implements View.OnClickListener {
	final PreloadAndIndexPreferencesActivity activity;

	IndexingHelpClickListener(PreloadAndIndexPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AboutActivity.startWithTitle(activity.getContext(), Strings.aboutIndexingTitle(),
                RawIds.help_about_indexing);
    }
}
