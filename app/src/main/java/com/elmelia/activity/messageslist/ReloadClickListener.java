/*
 * Click handler that reloads by calling the fragment's onRestart.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MessageListFragment owner;

    ReloadClickListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onRestart();
    }
}
