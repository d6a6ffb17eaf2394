/*
 * Listens for folder changes and reloads the open message when the change concerns it. Both checks
 * must pass: the folder id must equal fragment.args.path, and the message id's value must equal
 * fragment.getUid(). The id parameter is not consulted. On a match, RefreshIfUnreadRunnable is
 * posted to the UI thread.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.FolderChangeCallback;
import com.elmelia.IdHolder;

class MessageChangeListener implements FolderChangeCallback {

    final MessageViewerFragment fragment;

    MessageChangeListener(MessageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFolderChanged(String id, String folderId, IdHolder messageId) {
        if (!CollectionUtils.isEqual(folderId, fragment.args.path)) return;
        if (!CollectionUtils.isEqual(messageId.value, fragment.getUid())) return;
        fragment.runOnUi(new RefreshIfUnreadRunnable(this));
    }
}
