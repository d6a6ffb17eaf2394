package com.elmelia.service;

import com.elmelia.rules.PrefsListener;

/**
 * Every preference change, whatever its key, makes the owner re-evaluate its connection policy.
 */
class RulesListener implements PrefsListener {
    final SleepTimerManager owner;

    RulesListener(SleepTimerManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPrefChanged(String key) {
        owner.onConnectionManagementPolicyChanged();
    }
}
