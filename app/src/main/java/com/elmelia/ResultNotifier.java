package com.elmelia;

import android.os.Handler;

public abstract class ResultNotifier {
    private Handler handler;

    /**
     * new Handler() binds to the constructing thread's Looper, so construct on a thread that has
     * one.
     */
    public ResultNotifier() {
        handler = new Handler();
    }

    /**
     * Delivers a null task to onResult.
     */
    public void notifyEmpty() {
        postResult(null);
    }

    /**
     * Called on the thread that created this notifier.
     */
    public abstract void onResult(Task task);

    /**
     * Posts the result to the handler's thread.
     */
    public void postResult(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResult(task);
            }
        });
    }
}
