/*
 * Restarts the app's activities when a process-wide restart is requested. requestRestart bumps the
 * static generation counter and notifies the RestartRequest service. Each instance that has called
 * subscribe reacts by finishing its activity. If that activity is the root of its task, it then
 * relaunches the launcher. saveState stamps the current generation into the activity's Bundle, and
 * exitOnCreate compares that stamp on recreation, so an activity restored from state saved before
 * the latest request also finishes itself.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.LauncherIntents;
import com.elmelia.eventing.EventBus2;

public class ActivityRestarter {

    private static final String RESTART_ID_KEY = "restart-id";
    /**
     * Shared by every instance and starts at 1. A restored id lower than this means the Bundle was
     * saved before the latest restart request.
     */
    private static int generation = 1;
    private EventBus log;
    private Activity activity;
    private EventBus2 eventBus;

    public ActivityRestarter(Activity activity) {
        this.log = CommonHelpers.getServiceLocator();
        this.eventBus = CommonHelpers.newEventBus();
        this.activity = activity;
    }

    public static void requestRestart() {
        // Incremented before notifying, so any state saved up to now already counts as stale when
        // the handlers run.
        generation++;
        CommonHelpers.getService(RestartRequest.class).onRestartRequested();
    }

    private void restartApplication() {
        CommonHelpers.printFormatted("[onRestartApplication] root = %s, this = %s", isRootTask(), this);
        finishActivity();
        // Only the task's root relaunches the launcher; non-root activities just finish.
        if (isRootTask()) {
            // Relaunch after the finish has been processed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startRootTask();
                }
            });
        }
    }

    private void startRootTask() {
        LauncherIntents.startLauncher(activity);
    }

    private void finishActivity() {
        activity.finish();
    }

    private boolean isRootTask() {
        return activity.isTaskRoot();
    }

    public void exitOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getInt yields 0 when the key is absent, and 0 is always below generation, so
            // such a Bundle is treated as stale.
            int id = savedInstanceState.getInt(RESTART_ID_KEY);
            CommonHelpers.printFormatted("[ => exitOnCreate] id = %s, _id = %s, root = %s, this = %s", id, generation, isRootTask(), this);
            // Example: state saved with id 1, then one requestRestart makes generation 2; since 1
            // < 2, the recreated activity finishes instead of resuming.
            if (id < generation) {
                finishActivity();
                if (isRootTask()) {
                    startRootTask();
                }
            }
        } else {
            CommonHelpers.printFormatted("[ => exitOnCreate] savedInstanceState = null, root = %s, this = %s", isRootTask(), this);
        }
    }

    public void subscribe() {
        // Until this runs, the instance does not react to requestRestart. The anonymous handler
        // routes each request to this instance's restartApplication.
        log.register(eventBus, new RestartRequest() {
            @Override
            public void onRestartRequested() {
                restartApplication();
            }
        });
    }

    public void saveState(Bundle outState) {
        // Must be called from the activity's state-saving path so that exitOnCreate can later
        // compare generations.
        outState.putInt(RESTART_ID_KEY, generation);
    }
}
