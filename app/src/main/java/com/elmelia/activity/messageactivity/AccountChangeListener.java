/*
 * Watches folder change notifications and schedules a message reload through the fragment only
 * when the change concerns the folder and the message the fragment is showing.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.IdHolder;
import com.elmelia.FolderChangeCallback;

class AccountChangeListener implements FolderChangeCallback {
    final MessageFragment fragment;

    AccountChangeListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFolderChanged(String account, String folder, IdHolder ref) {
        // A different folder path ends the check here; the comparison tolerates nulls, and the
        // account argument is never consulted.
        if (!CollectionUtils.isEqual(folder, fragment.state.path)) {
            return;
        }

        if (!CollectionUtils.isEqual(ref.value, fragment.getCurrentUid())) {
            return;
        }

        fragment.post(new ReloadIfVisibleRunnable(this));
    }
}
