/*
 * Click listener that opens the owning fragment's settings each time its view is tapped.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final MessagesListFragment owner;

    ButtonClickListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.openSettings();
    }
}
