/*
 * Handles a pick from the sender list by showing the chosen sender, storing its index on the
 * controller and telling the compose activity about the change.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.selection.ItemSelectedCallback;

class ComposeItemSelector implements ItemSelectedCallback {
    final ComposeFieldsController compose;

    ComposeItemSelector(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public boolean keepOpen() {
        return false;
    }

    @Override
    public void onItemSelected(int i) {
        // The old index is read before it is overwritten, so onSenderChanged gets both the
        // previous and the new index.
        int oldIndex = compose.selectedSenderIndex;
        CharSequence sender = (CharSequence) compose.senders.get(i);
        compose.senderView.setText(sender);
        compose.selectedSenderIndex = i;
        compose.composeActivity.onSenderChanged(oldIndex, i);
    }
}
