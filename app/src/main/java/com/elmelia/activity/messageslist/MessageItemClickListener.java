/*
 * Handles a tap on a message row. After checking that the fragment is alive and the row has a tag,
 * it shows the error screen if the row has an error and skips disabled rows, rows without an item
 * and rows without a uid. Draft and outbox messages open in the composer; others select the row
 * and open, asking first when a pop3Protocol message is large.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.activity.messagecompose.ComposeLauncher;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDetails;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment owner;

    MessageItemClickListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        if (owner.isDestroyed()) {
            return;
        }

        MessageRowTag tag = (MessageRowTag) view.getTag();
        if (tag == null) {
            return;
        }

        int i = MessageCopier.previousIndex(pos);
        MessageDetails item = (MessageDetails) parent.getItemAtPosition(pos);
        // The error check runs before the disabled and missing-item checks, so a row with an error
        // still opens the error screen.
        if (tag.error != null) {
            ErrorActivity.show(owner.getActivity(), tag.error, owner.accountType, owner.displayName, "Create messages list screen.");
            return;
        }
        if (tag == null || tag.disabled) {
            return;
        }

        if (item == null) {
            Toaster.showToast(Strings.messageNotAvailable());
            return;
        }

        if (tag.uid == null) {
            return;
        }

        String uid = tag.uid;

        // Position counted back from the end of the source: with 50 messages and i of 0, num is
        // 50.
        int num = owner.messagesSource.getCount() - i;

        // Stored before either branch runs, so it is set even if the user later declines the
        // large-message dialog.
        owner.messageQueue.pendingUid = uid;

        boolean openForEditing = owner.folderModel.getType() == FolderType.Drafts || owner.folderModel.getType() == FolderType.Outbox;
        if (openForEditing) {
            String folder = FolderFactory.getFolderName();
            ComposeLauncher.startReply(owner.getActivity(), 3, owner.listArgs.account, folder, uid);
        } else {
            owner.selectPosition(pos);

            // Ask before opening messages over 7 MB on this protocol
            if (ProtocolTypes.pop3Protocol.equals(owner.accountType) && item.size > 7 * 1024 * 1024) {
                String m1 = Strings.largeMessageWarning();
                MessageDialogs.showConfirm(owner.getActivity(), Strings.largeMessageTitle(), m1, new OpenMessageRunnable(this, uid, num, item), new NoOpRunnable(this));
            } else {
                owner.openMessage(uid, num, item);
            }
        }
    }
}
