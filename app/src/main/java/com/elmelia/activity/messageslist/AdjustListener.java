/*
 * Restyles an ad row when the ads library asks for adjustment. It wraps the row's sender, subject
 * and snippet views in a holder, then applies text colours, unread state and row texts from the
 * store tied to the row's context.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

import com.jalnetor.ads.OnAdjustAdView;
import com.elmelia.ViewHelpers;

class AdjustListener implements OnAdjustAdView {
    final MessagesAdapter owner;

    AdjustListener(MessagesAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdjust(View row) {
        MessageListStore store = MessageListStore.get(row.getContext());
        MessageListColors colors = store.colors;

        MessageRowViewHolder holder = MessageRowViewHolder.fromView(row);
        ViewHelpers.applyTextColors(holder, colors);

        ViewHelpers.applyUnreadState(holder, colors);
        ViewHelpers.applyRowTexts(holder, store, true);
    }
}
