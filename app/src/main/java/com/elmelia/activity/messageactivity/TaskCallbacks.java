/*
 * Callbacks for a load task: a LoadResult on success, exceptions as errors, warnings or failure
 * cleanup, a final done signal, and posting runnables.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.loading.LoadResult;

public interface TaskCallbacks {
    public void onResult(LoadResult result);

    public void onError(Exception e);

    public void post(Runnable r);

    public void onWarning(Exception e);

    public void onFailureCleanup(Exception e);

    public void onDone();
}
