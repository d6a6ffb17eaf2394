/*
 * On a preference click, starts SentMailPrefsActivity for the identity the owning activity is
 * currently editing, and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class IdentitySentMailClickListener implements Preference.OnPreferenceClickListener {

    final IdentityPreferencesActivity activity;

    IdentitySentMailClickListener( IdentityPreferencesActivity activity ) {
        this.activity = activity;
    }

    public boolean onPreferenceClick( Preference preference ) {
        SentMailPrefsActivity.startForAccount(activity,activity.identity);
        return true;
    }
}
