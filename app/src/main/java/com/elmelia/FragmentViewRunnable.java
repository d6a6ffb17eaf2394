/*
 * Wraps an action so it runs only if the fragment still has a view at run time, and is skipped
 * silently otherwise.
 */
package com.elmelia;

import android.support.v4.app.Fragment;

class FragmentViewRunnable implements Runnable {
    private final Fragment fragment;
    private final Runnable action;

    FragmentViewRunnable(Fragment fragment, Runnable action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            return;
        }
        action.run();
    }
}
