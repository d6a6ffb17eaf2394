/*
 * Click handler that opens the basics screen's legacy import flow.
 */
package com.elmelia.activity.account;

import android.view.View;

class BasicsImportLegacyClickListener implements View.OnClickListener {
  final AccountSetupBasics activity;

  BasicsImportLegacyClickListener(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openImportLegacy();
  }
}
