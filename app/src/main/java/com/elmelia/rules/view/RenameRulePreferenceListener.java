/*
 * Builds and shows a rename dialog prefilled with the rule's current name when the preference is
 * clicked. The OK listener receives the dialog itself so it can read the edited text back, and the
 * method reports the click as handled.
 */
package com.elmelia.rules.view;

import android.preference.Preference;

import com.elmelia.ConfirmDialog;
import com.elmelia.Strings;

class RenameRulePreferenceListener implements Preference.OnPreferenceClickListener {
    final RuleEditorActivity activity;

    RenameRulePreferenceListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle((CharSequence) Strings.ruleName());
        dialog.setText(activity.rule.name);
        dialog.setOnOkListener(new RenameRuleOkListener(this, dialog));
        dialog.show();
        return true;
    }
}
