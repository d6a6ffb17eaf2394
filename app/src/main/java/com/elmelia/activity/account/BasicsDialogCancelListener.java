/*
 * Dialog button handler that starts the basics screen's automatic setup, whatever button index it
 * receives.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

class BasicsDialogCancelListener implements DialogInterface.OnClickListener {
  final AccountSetupBasics activity;

  BasicsDialogCancelListener(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.startAutoSetup();
  }
}
