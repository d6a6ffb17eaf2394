package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ItemRef;
import com.elmelia.MessageChangeListener;

class AccountChangeListener implements MessageChangeListener {
    final MessageFragment fragment;

    AccountChangeListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String account, String folder, ItemRef ref) {
        // Ignores changes in other folders.
        if (!CollectionUtils.isEqual(folder, fragment.state.path)) {
            return;
        }

        // Ignores changes to other messages in the same folder.
        if (!CollectionUtils.isEqual(ref.uid, fragment.getCurrentUid())) {
            return;
        }

        // Reload is decided on the host thread.
        fragment.post(new ReloadIfVisibleRunnable(this));
    }
}
