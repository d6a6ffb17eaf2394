/*
 * Carries an exception to the fragment and, when run, passes it to onDisplayError.
 */
package com.elmelia.activity.messageactivity;

class ReportErrorRunnable implements Runnable {
    final MessageFragment fragment;
    private final Exception error;

    ReportErrorRunnable(MessageFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.onDisplayError(error);
    }
}
