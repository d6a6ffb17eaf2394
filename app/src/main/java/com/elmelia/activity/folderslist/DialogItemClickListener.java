/*
 * Positive-button listener for the folder name input dialog that passes the dialog's text to the
 * name callback.
 */
package com.elmelia.activity.folderslist;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class DialogItemClickListener implements DialogInterface.OnClickListener {
    final FolderDialogs dialogs;
    private final NameEnteredCallback callback;
    private final InputDialog dialog;

    DialogItemClickListener(FolderDialogs firstDialog, NameEnteredCallback callback, InputDialog inputDialog) {

        dialogs = firstDialog;
        this.callback = callback;
        dialog = inputDialog;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The text is read at click time, so it holds the user's edits rather than the prefilled
        // value.
        callback.onNameEntered(dialog.getText());
    }
}
