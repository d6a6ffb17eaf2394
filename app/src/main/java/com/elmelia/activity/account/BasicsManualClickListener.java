/*
 * Click handler that calls the basics screen's startAutoSetup, the same call the dialog cancel
 * handler makes.
 */
package com.elmelia.activity.account;

import android.view.View;

class BasicsManualClickListener implements View.OnClickListener {
  final AccountSetupBasics activity;

  BasicsManualClickListener(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startAutoSetup();
  }
}
