/*
 * Runnable that calls the basics screen's chooseProtocol when run.
 */
package com.elmelia.activity.account;

class BasicsRunnable implements Runnable {
  final AccountSetupBasics activity;

  BasicsRunnable(AccountSetupBasics activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.chooseProtocol();
  }
}
