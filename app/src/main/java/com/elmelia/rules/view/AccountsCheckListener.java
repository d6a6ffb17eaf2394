/*
 * Forwards each checked-state change to the owner's account list through setAllSelected, so one
 * box drives the selection of the whole list.
 */
package com.elmelia.rules.view;

import android.widget.CompoundButton;

class AccountsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RuleEditorAccounts owner;

    AccountsCheckListener(RuleEditorAccounts _owner) {
        owner = _owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.accountsList.setAllSelected(isChecked);
    }
}
