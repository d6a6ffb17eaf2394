/*
 * Shows text as a short toast on the fragment's host activity, sharing one Toast object stored on
 * the fragment.
 */
package com.elmelia.activity.messageactivity;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final MessageFragment fragment;
    private final String text;

    ToastRunnable(MessageFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        // Reuse one toast so repeated messages replace each other.
        if (fragment.toast == null) {
            // The toast is created on the first call with LENGTH_SHORT fixed from then on; later
            // calls only change its text.
            fragment.toast = Toast.makeText(fragment.getHostActivity(), text, Toast.LENGTH_SHORT);
        } else {
            fragment.toast.setText(text);
        }

        fragment.toast.show();
    }
}
