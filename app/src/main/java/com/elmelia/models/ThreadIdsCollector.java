/*
 * Batch callback that looks up the thread ids for each batch of message ids and appends them to
 * the shared result list that getThreadIdsOf returns.
 */
package com.elmelia.models;

import java.util.List;

import com.jalnetor.commons.callbacks.ResultCallback;

class ThreadIdsCollector implements ResultCallback<List<String>> {
    final MessageDao dao;
    private final List res;

    ThreadIdsCollector(MessageDao _this, List _res) {
        this.dao = _this;
        this.res = _res;
    }

    @Override
    public void onResult(List<String> ids) {
        List<String> ids2 = dao.queryThreadIds(ids);
        res.addAll(ids2);
    }
}
