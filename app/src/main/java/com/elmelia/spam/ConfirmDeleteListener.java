/*
 * On a dialog click, reads the text from the dialog given at construction, not the callback
 * argument, and passes it to the adapter's editItem for the entry.
 */
package com.elmelia.spam;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final BlacklistAdapter adapter;
    private final SpamBlacklistEntry t;
    private final ConfirmDialog dialog;

    ConfirmDeleteListener(BlacklistAdapter adapter, SpamBlacklistEntry t, ConfirmDialog dialog) {
        this.adapter = adapter;
        this.t = t;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String address = this.dialog.getText();
        adapter.editItem(t, address);
    }
}
