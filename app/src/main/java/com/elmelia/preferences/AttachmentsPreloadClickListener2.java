/*
 * On click, opens the attachments preload settings screen with the activity's context and reports
 * the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AttachmentsPreloadClickListener2 implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    AttachmentsPreloadClickListener2(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AttachmentsPreloadPreferencesActivity.start(activity.getContext());

        return true;
    }
}
