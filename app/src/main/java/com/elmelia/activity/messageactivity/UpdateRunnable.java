/*
 * Posted to dismiss the fragment's progress dialog, and does nothing else.
 */
package com.elmelia.activity.messageactivity;

class UpdateRunnable implements Runnable {
    final MessageFragment fragment;

    UpdateRunnable(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideProgressDialog();
    }
}
