/*
 * Runs after every edit in one recipient row's chip editor and has the controller sync that row's
 * recipients, then update its UI. Each instance is bound to a single row when it is built, so
 * every row needs its own watcher.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

class RecipientChipsWatcher implements TextWatcher {
    final ComposeFieldsController compose;
    private final RecipientViewHolder viewHolder;

    RecipientChipsWatcher(
            ComposeFieldsController composeFieldsController,
            RecipientViewHolder viewHolder) {
        compose = composeFieldsController;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        compose.syncRecipients(viewHolder);
        compose.updateUi(viewHolder);
    }
}
