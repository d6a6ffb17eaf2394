/*
 * TimerTask handed to DailyTaskScheduler; each run forwards to CleanupTimer.onTimer.
 */
package com.elmelia.cleanup;

import java.util.TimerTask;

class CleanupTimerTask extends TimerTask {
    final CleanupTimer timer;

    CleanupTimerTask(CleanupTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.onTimer();
    }
}
