/*
 * Marks as seen, through LocalSession.setListSeen, the uid list it receives while a Drafts folder
 * is being emptied.
 */
package com.elmelia.service;

import com.elmelia.models.StringsResultCallback;

import java.util.List;

class PendingUidsListener implements StringsResultCallback {
    final LocalSession owner;

    PendingUidsListener(LocalSession owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<String> values) {
        owner.setListSeen(values);
    }
}
