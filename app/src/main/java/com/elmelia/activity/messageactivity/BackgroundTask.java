/*
 * Base for work done away from the host. start queues the task under its own class through
 * BackgroundTasks. runTask calls doInBackground and then posts either a success runnable or an
 * error runnable to the host.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.BackgroundTasks;

public abstract class BackgroundTask {
    private ActivityCallback host;

    public BackgroundTask(ActivityCallback host) {
        this.host = host;
    }

    /**
     * Subclasses put their work here; any exception thrown goes to the error runnable.
     */
    protected abstract void doInBackground() throws Exception;

    public void start() {
        BackgroundTasks.execute(getClass(), new DeferredRefresh(this));
    }

    // Runs the work and posts the outcome back to the host.
    protected void runTask() {
        try {
            // A throw skips the success post, so exactly one of the two runnables reaches the
            // host.
            doInBackground();
            postToHost(new TaskRunner(this));
        } catch (Exception e) {
            postToHost(new TaskErrorRunner(this, e));
        }
    }

    protected void prepare() throws Exception {

    }

    protected void onError(Exception e) {
    }

    protected void onComplete() {
    }

    private void postToHost(Runnable runnable) {
        host.post(runnable);
    }
}
