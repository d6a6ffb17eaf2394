/*
 * Base for a preference whose value is an address chosen from the activity's list. A subclass
 * supplies getValue and setValue. bind must run first and attachListener after it; a click then
 * opens the selector, and the picked address goes through SummaryValueCallback to onValueSelected.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.AccountAddresses;
import com.elmelia.ChoiceDialogs;
import com.elmelia.Strings;

import java.util.ArrayList;

abstract class SummaryPreferenceBase {
    final GlobalPreferencesActivity activity;
    private boolean includeHidden;
    private boolean includeDisabled;
    Preference preference;

    SummaryPreferenceBase(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Until bind runs, preference is null, so attachListener and updateSummary would throw
     * NullPointerException.
     */
    public void bind(Preference preference, boolean includeDisabled, boolean includeHidden) {
        this.preference = preference;
        this.includeDisabled = includeDisabled;
        this.includeHidden = includeHidden;
    }

    public void attachListener() {
        preference.setOnPreferenceClickListener(new SummaryClickListener(this));
    }

    final void updateSummary() {
        if (activity.isCustomHeader() || activity.preferences.isSurveyPassed) {
            // With the gate passed, a null value shows the not-set text, and anything else shows
            // the display name derived from the address.
            if (getValue() == null) {
                preference.setSummary(Strings.notSet());
            } else {
                preference.setSummary(AccountAddresses.getDisplayName(getValue()));
            }
        } else {
            // The choice stays locked until the survey is passed
            preference.setSummary(Strings.featureLocked());
        }
    }

    final void openSelector() {
        // The flags from bind decide whether disabled or hidden addresses are offered in the list.
        ArrayList<String> choiceOptions = activity.getAddresses(includeDisabled, includeHidden);

        String s = getValue();
        ChoiceDialogs.showChoiceDialog(activity.getContext(), choiceOptions, s, new SummaryValueCallback(this));
    }

    /**
     * The value is set before save and updateSummaries, so both see the new choice.
     */
    protected void onValueSelected(String s) {
        setValue(s);
        activity.preferences.save();
        activity.updateSummaries();
    }

    protected abstract String getValue();

    protected abstract void setValue(String out);
}
