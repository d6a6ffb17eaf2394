/*
 * Receives an array of UIDLs from an attachments callback and passes it unchanged to the
 * fragment's moveMessages.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.OnAttachmentsListener;

class AttachmentsListener implements OnAttachmentsListener {
    final MessageFragment fragment;

    AttachmentsListener(MessageFragment aFragment) {
        fragment = aFragment;
    }

    @Override
    public void onAttachments(String[] uidls) {
        fragment.moveMessages(uidls);
    }
}
