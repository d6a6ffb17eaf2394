/*
 * On click, starts the SMTP setup screen for the identity being edited, passing its provider
 * settings id and email address.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.activity.account.IdentitySetupSmtpActivity;

class SmtpSetupClickListener implements Preference.OnPreferenceClickListener {
    final IdentityPreferencesActivity activity;

    SmtpSetupClickListener(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        IdentitySetupSmtpActivity.start(activity.getSelf(), activity.identity.providerSettingsId, activity.identity.email);
        // Returns false, unlike the other click listeners here, so the click counts as not handled
        // and the preference's default click handling still runs.
        return false;
    }
}
