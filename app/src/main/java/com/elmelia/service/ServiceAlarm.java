package com.elmelia.service;

import com.elmelia.alarms.TimerOrAlarm;

/**
 * Forwards TimerOrAlarm firings to the owner. The timer event calls onAlarmCallback and the
 * alarm event calls onTimerCallback.
 */
class ServiceAlarm extends TimerOrAlarm {
    final SleepTimerManager owner;

    ServiceAlarm(SleepTimerManager owner, int timeout) {
        super(timeout);
        this.owner = owner;
    }

    @Override
    protected void onTimerFired() {
        owner.onAlarmCallback();
    }

    @Override
    protected void onAlarmFired() {
        owner.onTimerCallback();
    }
}
