/*
 * Base for a setting that holds one account email: subclasses supply getValue and setValue, and
 * this class handles the summary, the picker and saving. init must run first, because every other
 * method uses the stored item. A click runs SurveyCheckAction, which calls refreshList. The picker
 * then answers through StringCallback into saveValue, which stores the value, saves and refreshes
 * the activity.
 */
package com.elmelia.preferences;

import com.elmelia.AccountPickerDialog;
import com.elmelia.AccountEmails;
import com.elmelia.Strings;

import java.util.List;

abstract class AccountPreferenceItem {

    final GlobalPreferencesActivity activity;
    private PreferenceItem setting;

    private boolean isEnabled;
    private boolean isVisible;

    AccountPreferenceItem(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    public void init(PreferenceItem preference, boolean enabled, boolean visible) {
        this.setting = preference;
        this.isEnabled = enabled;
        this.isVisible = visible;
    }

    public void requestSave() {
        setting.setChangeCallback(new SurveyCheckAction(this));
    }

    final void updateSummary() {
        // Uses the same gate as SurveyCheckAction: with navigation off and no passed survey, the
        // summary asks for the survey instead of showing a value.
        if (!this.activity.isNavigationEnabled() && !this.activity.prefs.isSurveyPassed) {
            setting.setSummary(Strings.surveyRequired());
        } else {
            if (getValue() == null) {
                setting.setSummary(Strings.notSet());
            } else {
                setting.setSummary("" + AccountEmails.getDisplayName(getValue()));
            }
        }
    }

    final void refreshList() {
        List folders = this.activity.getFolderChoices(isEnabled, isVisible);
        AccountPickerDialog.show(this.activity.getContext(), folders, this.getValue(), new StringCallback(this));
    }

    protected abstract String getValue();

    protected void saveValue(String email) {
        this.setValue(email);
        this.activity.prefs.save();
        this.activity.refreshValues();
    }

    protected abstract void setValue(String email);
}
