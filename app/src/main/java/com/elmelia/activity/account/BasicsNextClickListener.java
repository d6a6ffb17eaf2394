/*
 * Click handler that moves the basics screen on to protocol choice.
 */
package com.elmelia.activity.account;

import android.view.View;

class BasicsNextClickListener implements View.OnClickListener {
  final AccountSetupBasics activity;

  BasicsNextClickListener(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.chooseProtocol();
  }
}
