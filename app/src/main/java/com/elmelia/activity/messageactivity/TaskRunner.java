/*
 * Runs a task's prepare step; an exception from it goes to onError, and onComplete runs afterward
 * in every case through the finally block.
 */
package com.elmelia.activity.messageactivity;

class TaskRunner implements Runnable {
    final BackgroundTask task;

    TaskRunner(BackgroundTask aTask) {
        task = aTask;
    }

    @Override
    public void run() {
        try {
            task.prepare();
        } catch (Exception e) {
            task.onError(e);
        } finally {
            task.onComplete();
        }
    }
}
