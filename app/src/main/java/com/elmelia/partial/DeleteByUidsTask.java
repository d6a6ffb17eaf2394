/*
 * Batch callback for deleteByUids: each list of uids it receives goes to removeByUids, which
 * deletes attachments and then messages.
 */
package com.elmelia.partial;

import com.jalnetor.commons.functions.Callback;

import java.util.List;

class DeleteByUidsTask implements Callback<List<String>> {
    final PartialMessageDao owner;

    DeleteByUidsTask(PartialMessageDao owner) {
        this.owner = owner;
    }

    @Override
    public void accept(List<String> uids) {
        owner.removeByUids(uids);
    }
}
