/*
 * Starts periodic cleanup: DailyTaskScheduler runs CleanupTimerTask, which calls onTimer, and
 * onTimer dispatches PreloadSession.close(), which ContentCleanupListener turns into background
 * cleanup.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.DailyTaskScheduler;

public class CleanupTimer {
    private EventDispatcher scheduler;

    public CleanupTimer() {
        scheduler = ServiceLocator.get(EventDispatcher.class);
    }

    public void start() {
        DailyTaskScheduler.scheduleDaily(new CleanupTimerTask(this));
    }

    protected void onTimer() {
        Track.it("onTimer", "Cleanup");
        // notify listeners that the timer fired
        scheduler.dispatch(PreloadSession.class).close();
    }
}
