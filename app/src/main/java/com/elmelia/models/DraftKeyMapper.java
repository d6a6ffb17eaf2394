/*
 * Gives the attachment diff in incrementLocalVersion its key: the attachment's numeric id as a
 * string, so attachments with equal ids match.
 */
package com.elmelia.models;

import com.elmelia.sync.KeyFunction;

class DraftKeyMapper implements KeyFunction<Attachment2> {
    final MessageDao dao;

    DraftKeyMapper(MessageDao _this) {
        this.dao = _this;
    }

    @Override
    public String keyOf(Attachment2 contact) {
        return contact.id + "";
    }
}
