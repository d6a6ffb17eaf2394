/*
 * On a click, opens the icon choice dialog and passes it the rule's current notification icon.
 */
package com.elmelia.rules.view;

import android.view.View;

class PickIconClickListener implements View.OnClickListener {
    final RuleEditorActions owner;

    PickIconClickListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        owner.showIconDialog(owner.rule.notificationIcon);
    }
}
