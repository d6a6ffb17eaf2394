/*
 * Runs one callback according to a few flags. setState records the key and the ready flag and runs
 * the callback at once when isActive is set; start runs it only when ready was set earlier; finish
 * always runs it and sets confirmed only for an IMAP key that is ready. Every run sets
 * hasPendingRun, and stop, after clearing active and confirmed, runs the callback once more if any
 * run happened since the last stop. setCallback has to come before any of these, since each calls
 * the callback directly.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.AccountTypes;

public class DeferredAction {
    private String key;
    private Runnable callback;
    private boolean hasPendingRun;
    private boolean ready;

    public boolean confirmed;
    public boolean active;

    private boolean isReady() {
        return ready;
    }

    private void prepare() {
    }

    private boolean hasKey() {
        return AccountTypes.isImap(key);
    }

    private void runCallback() {
        hasPendingRun = true;
        callback.run();
    }

    public void start() {
        active = true;
        prepare();
        if (isReady()) {
            runCallback();
        }
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setState(boolean isActive, String unused, boolean isReady, String key) {
        this.key = key;

        if (isActive) {
            active = true;
            runCallback();
        }
        // Set after the callback runs, so a callback fired from this call still sees the previous
        // ready value.
        this.ready = isReady;
    }

    public void stop() {
        active = false;
        confirmed = false;
        if (hasPendingRun) {
            runCallback();
            // runCallback has just set the flag again, so it is cleared afterwards; a second stop
            // with no run in between does nothing.
            hasPendingRun = false;
        }
    }

    public void restart() {
        start();
    }

    public void finish() {
        if (hasKey() && isReady()) {
            confirmed = true;
        }
        runCallback();
    }
}
