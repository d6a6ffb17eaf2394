/*
 * Validator callback for the basics screen: on success it passes the account and the detected
 * provider onward, otherwise it shows the setup error for the email given at construction.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

class BasicsCallback extends AccountValidator {
  final AccountSetupBasics activity;
  private final String email;

  BasicsCallback(AccountSetupBasics activity, ConnectionChecker checker, String email) {
    super(checker);
    this.activity = activity;
    this.email = email;
  }

  @Override
  protected void onResult(Account account, ExchangeAccount result) {
    // Results that arrive after the user left the screen are dropped.
    if (activity.isFinishing()) {
      return;
    }

    // Any code other than success goes to the error path.
    if (result.connection == ErrorCode.success) {
      activity.onProviderResult(account, result.provider);
    } else {
      activity.showSetupError(email, result);
    }
  }
}
