/*
 * Callback that passes each list of ids it receives to the store's applyFlag, together with the
 * flag and boolean value given to the constructor.
 */
package com.elmelia.mailstore;

import java.util.List;

import javax.mail.Flags;

import com.jalnetor.commons.functions.Callback;

class FlagPendingCallbackAlt implements Callback<List<String>> {

    final OfflineMessageStore store;

    FlagPendingCallbackAlt(OfflineMessageStore store, Flags.Flag flag, boolean value) {
        this.store = store;
        this.flag = flag;
        this.value = value;
    }

    private final Flags.Flag flag;
    private final boolean value;

    @Override
    public void accept(List<String> ids) {
        store.applyFlag(ids, flag, value);
    }
}
