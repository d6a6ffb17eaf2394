/*
 * Callback that passes each list of ids it receives to the store's updateFlags, together with the
 * flag and boolean value fixed at construction.
 */
package com.elmelia.mailstore;

import java.util.List;

import javax.mail.Flags;

import com.jalnetor.commons.functions.Callback;

class FlagPendingCallback implements Callback<List<String>> {

    final OfflineMessageStore store;

    FlagPendingCallback(OfflineMessageStore store, Flags.Flag flag, boolean value) {
        this.store = store;
        this.flag = flag;
        this.value = value;
    }

    private final Flags.Flag flag;
    private final boolean value;

    @Override
    public void accept(List<String> ids) {
        store.updateFlags(ids, flag, value);
    }
}
