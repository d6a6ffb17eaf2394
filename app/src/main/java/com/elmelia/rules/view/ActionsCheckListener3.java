/*
 * Reacts to any check box toggle by asking the actions editor to refresh its icon setting; the new
 * checked state itself is not used.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class ActionsCheckListener3 implements CompoundButton.OnCheckedChangeListener {
    final RuleEditorActions owner;

    ActionsCheckListener3(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.updateIcon();
    }
}
