/*
 * Tells the fragment it is visible whenever the list is touched, except once it is destroyed;
 * returning false lets the list still handle the touch itself.
 */
package com.elmelia.activity.messageslist;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final MessageListFragment owner;

    ListTouchListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(owner.isDestroyed()){
            return false;
        }
        owner.onVisible();
        return false;
    }
}
