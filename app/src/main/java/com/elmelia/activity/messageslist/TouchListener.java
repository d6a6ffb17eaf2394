/*
 * Dismisses the fragment's overlays on any touch unless it is locked, and returns false so the
 * touched view still handles the event.
 */
package com.elmelia.activity.messageslist;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final MessagesListFragment owner;

    TouchListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!owner.isLocked()) {
            owner.dismissOverlays();
        }
        return false;
    }
}
