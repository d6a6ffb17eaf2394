/*
 * Batch callback that removes each batch of message ids it receives from one fixed folder by
 * passing the batch to the DAO's deleteMessages.
 */
package com.elmelia.models;

import java.util.List;

import com.jalnetor.commons.callbacks.ResultCallback;

class DeleteMessagesCallback implements ResultCallback<List<String>> {
    final MessageDao dao;
    private final int folderId;

    DeleteMessagesCallback(MessageDao _this, int folderId) {
        this.dao = _this;
        this.folderId = folderId;
    }

    @Override
    public void onResult(List<String> ids) {
        dao.deleteMessages(folderId, ids);
    }
}
