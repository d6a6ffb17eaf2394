package com.elmelia.service;

import com.elmelia.rules.PathListener;

/**
 * A changed connection-management policy of any account makes the owner set its alarm anew.
 */
class RulesListener implements PathListener {
    final SleepTimerManager owner;

    RulesListener(SleepTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPath(String email) {
        owner.onConnectionManagementPolicyChanged();
    }
}
