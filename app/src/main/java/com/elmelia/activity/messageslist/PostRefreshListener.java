/*
 * On a subscription change, hands a PostRefreshRunnable to the fragment's postRunnable instead of
 * hiding the validation bar inside the callback.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.subscriptions.SubscriptionChangeListener;

class PostRefreshListener implements SubscriptionChangeListener {
    final MessageListFragment owner;

    PostRefreshListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        final Runnable r = new PostRefreshRunnable(PostRefreshListener.this);
        owner.postRunnable(r);
    }
}
