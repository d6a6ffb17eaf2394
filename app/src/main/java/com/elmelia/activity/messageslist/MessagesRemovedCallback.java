/*
 * Result listener for a delete. If the fragment is alive and the task is not null, an error-free
 * task removes the uids from the messages source and passes them as a list to the deleted
 * listener.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Task;
import com.elmelia.activity.messageslist.events.MessagesDeletedListener;
import com.elmelia.operations.ResultListener;

class MessagesRemovedCallback implements ResultListener {
    final MessageListFragment owner;
    private final String[] uids;

    MessagesRemovedCallback(MessageListFragment owner, String[] uids) {
        this.owner = owner;
        this.uids = uids;
    }

    @Override
    public void onResult(Task task) {
        if(owner.isDestroyed()){
            return;
        }
        if (task == null) {
            return;
        }

        if (task.error == null) {
            owner.messagesSource.onMessagesDeleted(uids);
            owner.getEvents().get(MessagesDeletedListener.class).onDeleted( CollectionUtils.asList(uids) );
        }
        // Runs whether or not the task failed, so the view is redrawn either way.
        owner.messagesPresenter.refreshView();
    }
}
