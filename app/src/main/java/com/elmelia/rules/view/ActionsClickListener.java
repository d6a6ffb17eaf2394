/*
 * Starts the actions editor for the current rule when the preference is clicked, passing the fixed
 * value 22 and the rule id, and reports the click as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class ActionsClickListener implements Preference.OnPreferenceClickListener {
    final RuleEditorActivity activity;

    ActionsClickListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RuleEditorActions.start(activity.asActivity(), 22, activity.params.ruleId);
        return true;
    }
}
