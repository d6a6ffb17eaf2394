/*
 * Batch callback that applies one fixed flag and value to each batch of message ids through
 * setFlagOnMessages; MessageDao.setFlag creates it and runs it over the whole id list.
 */
package com.elmelia.models;

import java.util.List;

import javax.mail.Flags;

import com.jalnetor.commons.callbacks.ResultCallback;

class SetFlagCallback implements ResultCallback<List<String>> {
    final MessageDao dao;
    private final Flags.Flag flag;
    private final boolean value;

    SetFlagCallback(MessageDao _this, Flags.Flag _flag, boolean _value) {
        this.dao = _this;
        this.flag = _flag;
        this.value = _value;
    }

    @Override
    public void onResult(List<String> ids) {
        dao.setFlagOnMessages(ids, flag, value);
    }
}
