/*
 * Opens the about-spam help page when its preference is clicked, passing the activity's context, a
 * translated title and a raw resource id to AboutActivity.startWithTitle.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;

class AboutSpamClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    AboutSpamClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AboutActivity.startWithTitle(activity.getContext(), Strings.aboutSpamTitle(), RawIds.help_about_spam);
        // Returning true marks the click as handled.
        return true;
    }
}
