/*
 * Click handler that opens the about screen with the spam help title and the raw help_about_spam
 * text, using the activity's context. It ignores the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.R;
import com.elmelia.activity.AboutActivity;
import com.elmelia.Strings;

class AboutSpamAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    AboutSpamAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        AboutActivity.startWithTitle(this.activity.getContext(), Strings.aboutSpam(), R.raw.help_about_spam);
    }
}
