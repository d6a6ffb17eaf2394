/*
 * One watcher is shared by the To, Cc, Bcc and Reply-To editors. After an edit, it finds which row
 * owns the changed text and reports that row to the controller together with the row's header
 * name.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnetor.pgp.UnexpectedException;

class RecipientTextWatcher2 implements TextWatcher {
    final ComposeFieldsController compose;

    RecipientTextWatcher2(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Rows are matched with == against each editor's current Editable, not by content; text
        // from any editor other than these four throws UnexpectedException.
        if (s == compose.toRow.editor.getText()) {
            compose.onRecipientTextChanged(compose.toRow, "To");
        } else if (s == compose.ccRow.editor.getText()) {
            compose.onRecipientTextChanged(compose.ccRow, "Cc");
        } else if (s == compose.bccRow.editor.getText()) {
            compose.onRecipientTextChanged(compose.bccRow, "Bcc");
        } else if (s == compose.replyToRow.editor.getText()) {
            compose.onRecipientTextChanged(compose.replyToRow, "Reply-To");
        } else {
            throw new UnexpectedException();
        }
    }
}
