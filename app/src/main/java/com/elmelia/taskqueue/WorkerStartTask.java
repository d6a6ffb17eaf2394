/*
 * Runnable that enters the worker's never-ending processTasks loop on whichever thread runs it.
 */
package com.elmelia.taskqueue;

class WorkerStartTask implements Runnable {
    final WorkerStarter owner;

    WorkerStartTask(WorkerStarter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.worker.processTasks();
    }
}
