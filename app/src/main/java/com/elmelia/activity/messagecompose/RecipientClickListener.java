/*
 * Sends a click on a recipient row to the controller along with that row's view holder, so one
 * controller method serves every row.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class RecipientClickListener implements View.OnClickListener {
    final ComposeFieldsController compose;
    private final RecipientViewHolder viewHolder;

    RecipientClickListener(ComposeFieldsController composeFieldsController, RecipientViewHolder viewHolder) {
        compose = composeFieldsController;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        compose.onRecipientRowClick(viewHolder);
    }
}
