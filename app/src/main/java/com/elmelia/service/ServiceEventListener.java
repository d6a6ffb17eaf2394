/*
 * Forwards each account name it receives to its owner's onAccountCreated.
 */
package com.elmelia.service;

import com.elmelia.AccountNameListener;

class ServiceEventListener implements AccountNameListener {
    final SleepTimerManager owner;

    ServiceEventListener(SleepTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAccountName(String account) {
        owner.onAccountCreated(account);
    }
}
