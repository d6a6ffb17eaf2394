/*
 * Runnable that TaskScheduler.start hands to BackgroundTasks; it runs the scheduler's endless
 * processTasks loop on that thread.
 */
package com.elmelia.background;

class TaskLoopRunnable implements Runnable {
    final TaskScheduler scheduler;

    TaskLoopRunnable(TaskScheduler taskScheduler) {
        scheduler = taskScheduler;
    }

    @Override
    public void run() {
        scheduler.processTasks();
    }
}
