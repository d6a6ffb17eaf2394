/*
 * Opens the match-by editor for the current rule when the preference is clicked, using the
 * activity's context and rule id, and reports the click as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

class MatchByClickListener implements Preference.OnPreferenceClickListener {
    final RuleEditorActivity activity;

    MatchByClickListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RuleEditorMatchBy.start(activity.getContext(), activity.params.ruleId);
        return true;
    }
}
