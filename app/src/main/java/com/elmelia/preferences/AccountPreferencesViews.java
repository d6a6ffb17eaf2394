/*
 * Holds the preference screen and its individual entries for the account settings screen as public
 * fields, with no behavior of its own. requestDeliveryReport and autoSync are typed as
 * CheckBoxPreference so their checked state is reachable without a cast.
 */
package com.elmelia.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

class AccountPreferencesViews {
    public PreferenceScreen preferenceScreen;

    public Preference accountNickname;
    public Preference signature;
    public Preference synchronization;
    public Preference preloadIndex;

    public CheckBoxPreference requestDeliveryReport;

    public Preference rules;

    public Preference globalSettings;

    public Preference sentMailScreen;
    public Preference autoCc;
    public Preference autoBcc;
    public Preference replyTo;
    public Preference accountNicknameEntry;
    public Preference signatureEntry;
    public Preference connectionManagement;

    public CheckBoxPreference autoSync;

    public Preference sentMail;
}
