/*
 * Runnable that calls a ResultListener with a result Task and catches and tracks any exception, so
 * none escapes into the thread that runs it. The originating task is kept in the package-visible
 * task field.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.operations.ResultListener;

class TaskDelivery implements Runnable {
    final Task task;
    private final ResultListener listener;
    private final Task result;

    TaskDelivery(Task task, ResultListener listener, Task result) {
        this.task = task;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            listener.onResult(result);
        } catch (Exception x) {
            Track.it(x);
        }
    }
}
