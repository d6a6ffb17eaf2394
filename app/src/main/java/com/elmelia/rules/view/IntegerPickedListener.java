/*
 * Callback that passes a picked integer on to the rule editor, which sets it as the rule's
 * notification icon.
 */
package com.elmelia.rules.view;

import com.elmelia.preferences.IntegerCallback;

class IntegerPickedListener implements IntegerCallback {
    final RuleEditorActivity activity;

    IntegerPickedListener(RuleEditorActivity _activity) {
        activity = _activity;
    }

    @Override
    public void accept(Integer value) {
        activity.setNotificationIcon(value);
    }
}
