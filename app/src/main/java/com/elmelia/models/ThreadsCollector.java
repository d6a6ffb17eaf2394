/*
 * Batch callback that, for each batch of thread ids, loads the states of one folder's messages in
 * those threads and appends them to the list getThreads returns.
 */
package com.elmelia.models;

import java.util.List;

import com.jalnetor.commons.callbacks.ResultCallback;
import com.elmelia.mailstore.MessageState;

class ThreadsCollector implements ResultCallback<List<String>> {
    final MessageDao dao;
    private final List res;
    private final int folderId;

    ThreadsCollector(MessageDao _this, List _res, int _folderId) {
        super();
        this.dao = _this;
        this.res = _res;
        this.folderId = _folderId;
    }

    @Override
    public void onResult(List<String> threadIds) {
        List<MessageState> res2 = dao.queryThreads(folderId, threadIds);
        res.addAll(res2);
    }
}
