/*
 * Finishes the held activity when run, so closing it can be scheduled on whichever thread executes
 * the task.
 */
package com.elmelia.parsing;

import android.app.Activity;

class FinishActivityRunnable implements Runnable {
    private final Activity activity;

    FinishActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.finish();
    }
}
