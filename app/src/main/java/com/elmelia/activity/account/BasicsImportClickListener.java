/*
 * Click handler that opens the basics screen's import flow.
 */
package com.elmelia.activity.account;

import android.view.View;

class BasicsImportClickListener implements View.OnClickListener {
  final AccountSetupBasics activity;

  BasicsImportClickListener(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openImport();
  }
}
