/*
 * Reaches the preferences activity through its owner, an AccountNicknameClickListener, and reads
 * the typed text from the InputDialog passed in. The nickname is saved and the summaries redrawn
 * before subscribers are notified.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountChangedListener;
import com.elmelia.InputDialog;

/**
 * Applies the nickname typed in the dialog to the account preferences, then notifies
 * AccountChangedListener subscribers with the account email.
 */
class NicknameDialogClickListener implements DialogInterface.OnClickListener {
    final AccountNicknameClickListener owner;

    private final InputDialog nickname;

    NicknameDialogClickListener(AccountNicknameClickListener owner, InputDialog nickname) {
        this.owner = owner;
        this.nickname = nickname;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any dialog button routed to this listener applies
        // the text.
        owner.activity.accountPreferences.accountNickname = nickname.getText();
        owner.activity.accountPreferences.save();
        owner.activity.updateSummaries();
        CommonHelpers.getServiceLocator().getProxy(AccountChangedListener.class).onAccountChanged(owner.activity.emailHolder.text);
    }
}
