/*
 * Saves a nickname when a dialog button is clicked. It copies the ConfirmDialog's current value
 * into the account's preferences, saves them, and then dispatches onAccountChanged with the
 * account name through the service locator. Saving comes before the dispatch, so a listener that
 * reads the stored preferences sees the new nickname. The which argument is ignored.
 */
package com.elmelia.activity;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountChangedListener;
import com.elmelia.ConfirmDialog;
import com.elmelia.preferences.AccountPreferences;

class NicknameSaveClickListener implements DialogInterface.OnClickListener {

    final ManageAccountsActivity activity;
    private final AccountPreferences preferences;
    private final ConfirmDialog nicknameSource;
    private final String accountName;
    NicknameSaveClickListener(ManageAccountsActivity activity,AccountPreferences preferences,ConfirmDialog nicknameSource,String accountName){
        this.activity = activity;
        
        this.preferences = preferences;
        this.nicknameSource = nicknameSource;
        this.accountName = accountName;
    }

    

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.accountNickname = nicknameSource.getValue();
        preferences.save();

        CommonHelpers.getServiceLocator().dispatch(AccountChangedListener.class).onAccountChanged(accountName);
    }
}
