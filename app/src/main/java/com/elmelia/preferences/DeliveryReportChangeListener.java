/*
 * Writes the delivery report checkbox's new value into the account preferences, saves them and
 * refreshes the summaries. newValue must be a Boolean; returning true lets the preference keep it.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class DeliveryReportChangeListener implements Preference.OnPreferenceChangeListener {
    final AccountPreferencesActivity activity;

    DeliveryReportChangeListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.accountPreferences.requestDeliveryReport = (Boolean) newValue;
        activity.accountPreferences.save();
        activity.updateSummaries();
        return true;
    }
}
