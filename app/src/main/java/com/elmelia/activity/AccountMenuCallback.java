/*
 * Handles the popup menu of one account row and closes after each choice, since keepOpen returns
 * false. Item id 59 opens the account's preferences, 60 opens the SMTP provider list, 61 opens the
 * nickname dialog, and 66 passes the account email to the activity's onAccountCommand. Any other
 * id throws UnexpectedException.
 */
package com.elmelia.activity;

import com.jalnetor.commons.popup.PopupMenuCallback;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.models.Account;
import com.elmelia.smtpbackup.SmtpProvidersListActivity;

class AccountMenuCallback implements PopupMenuCallback {

    final ManageAccountsActivity activity;
    private final Account account;
    AccountMenuCallback(ManageAccountsActivity activity,Account account){
        this.activity = activity;
        
        this.account = account;
    }

    @Override
    public boolean keepOpen() {
        return false;
    }

    @Override
    public void onItemSelected(int id) {
        if (id == 59) {
            AccountPreferencesActivity.start(activity.context(), account.email);
        } else if (id == 60){
            SmtpProvidersListActivity.start(activity.context(), account.email);
        } else if (id == 61) {
            ManageAccountsActivity.showNicknameDialog(activity, account);
        } else if (id == 66) {
            activity.onAccountCommand(account.email);
        } else {
            throw new UnexpectedException(id);
        }
    }
}
