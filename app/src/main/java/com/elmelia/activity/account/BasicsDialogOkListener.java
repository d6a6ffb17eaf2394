/*
 * Dialog button handler that creates the account from the chosen provider's POP3 and IMAP
 * settings, then closes the basics screen.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSelection;

class BasicsDialogOkListener implements DialogInterface.OnClickListener {
  final AccountSetupBasics activity;

  private final Account account;

  private final ProviderSelection selection;

  BasicsDialogOkListener(AccountSetupBasics activity, Account account, ProviderSelection selection) {
    this.activity = activity;
    this.account = account;
    this.selection = selection;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Creation is requested before finish, so the screen closes only after it has handed over both
    // settings.
    activity.creator.createAccount(account, selection.pop3Settings, selection.imapSettings);
    activity.finish();
  }
}
