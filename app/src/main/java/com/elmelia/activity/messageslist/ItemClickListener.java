/*
 * Handles a tap on a message row using the RowTag that MessageRowBinder put on it. Taps while
 * locked, on rows without a tag and on checked rows do nothing. A tagged error opens
 * ErrorActivity, and a missing header shows a toast. A row with text opens in the composer for
 * Drafts or Outbox folders; otherwise it is selected and opened, after a confirm dialog for large
 * messages under one protocol.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Protocols;
import com.elmelia.Strings;
import com.elmelia.ToastHelper;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.models.Accounts;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageHeader;
import com.elmelia.swipe.SwipeViews;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MessagesListFragment owner;

    ItemClickListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.isLocked()) {
            return;
        }
        RowTag tag = (RowTag) SwipeViews.getTag(view);
        if (tag == null) {
            return;
        }

        int p = PositionHelper.toDataPosition(position);
        MessageHeader header = (MessageHeader) parent.getItemAtPosition(position);

        if (tag.error != null) {
            ErrorActivity.show(owner.getActivity(), tag.error, owner.folderEncoding, owner.accountName, "Create messages list screen.");
            return;
        }

        if (tag != null && !tag.checked) {
            if (header == null) {
                ToastHelper.showShort(Strings.noMessageText());
                return;
            }

            if (tag.text != null) {
                String uid = tag.text;
                // index counts from the end: with 50 messages, p 0 gives 50 and p 49 gives 1.
                int index = owner.messageSource.size() - p;

                // uid is the tag's text, which MessageRowBinder sets from the item's folderName.
                owner.selectedUids.uid = uid;

                boolean isDrafts = owner.folderModel.getFolderType() == FolderType.Drafts || owner.folderModel.getFolderType() == FolderType.Outbox;
                if (isDrafts) {
                    String accountEmail = Accounts.getDefaultEmail();
                    MessageComposeLauncher.startForResult(owner.getActivity(), 3, owner.args.account, accountEmail, uid);
                } else {
                    owner.selectPosition(position);
                    // Large messages ask for confirmation before opening.
                    if (Protocols.CONFIRM_LARGE_MESSAGES.equals(owner.folderEncoding) && header.size > 7 * 1024 * 1024) {
                        // Reached only when header.size is above 7 * 1024 * 1024 = 7,340,032;
                        // exactly that value opens without asking.
                        String message = Strings.largeMessageText();
                        // Confirming runs OpenMessageRunnable with the same uid, index and header;
                        // cancelling runs EmptyRunnable, so the row only stays selected.
                        DialogUtils.confirm(owner.getActivity(), Strings.largeMessageTitle(), message, new OpenMessageRunnable(this, uid, index, header), new EmptyRunnable(this));
                    } else {
                        owner.openMessage(uid, index, header);
                    }
                }
            }
        }
    }
}
