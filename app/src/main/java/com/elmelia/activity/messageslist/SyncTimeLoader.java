/*
 * Links sync time loading to the adapter. When the base provider reports loaded text, the message
 * itself is ignored, and the adapter re-reads the text through refreshSyncTime.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.BaseActivity;
import com.elmelia.SyncTimeProvider;

class SyncTimeLoader extends SyncTimeProvider {
    final MessagesAdapter owner;

    SyncTimeLoader(MessagesAdapter owner, BaseActivity activity, String accountEmail, String folderName) {
        super(activity, accountEmail, folderName);
        this.owner = owner;
    }

    @Override
    protected void onLoaded(String message) {
        this.owner.refreshSyncTime();
    }
}
