/*
 * Opens the time editor for the current rule when the preference is clicked, passing the rule id
 * and the fixed value 34, and reports the click as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class TimeClickListener implements Preference.OnPreferenceClickListener {
    final RuleEditorActivity activity;

    TimeClickListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RuleEditorTime.start(activity.asActivity(), activity.params.ruleId, 34);
        return true;
    }
}
