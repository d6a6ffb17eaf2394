/*
 * Runnable that reports a stored exception to the task's onError, then calls onComplete in a
 * finally block, so completion runs even if onError throws.
 */
package com.elmelia.activity.messageactivity;

class TaskErrorRunner implements Runnable {
    private final Exception e;
    final BackgroundTask task;

    TaskErrorRunner(BackgroundTask aTask, Exception aE) {
        task = aTask;
        e = aE;
    }

    @Override
    public void run() {
        try {
            task.onError(e);
        } finally {
            task.onComplete();
        }
    }
}
