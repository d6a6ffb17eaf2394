/*
 * Launches the channel worker by passing this class and a WorkerStartTask to TaskRunner.start;
 * Channel.start calls it at most once.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.threading.TaskRunner;

public class WorkerStarter {
    ChannelWorker worker;

    public WorkerStarter(ChannelWorker worker) {
        this.worker = worker;
    }

    public void start() {
        Class cls = getClass();
        TaskRunner.start(cls, new WorkerStartTask(this));
    }
}
