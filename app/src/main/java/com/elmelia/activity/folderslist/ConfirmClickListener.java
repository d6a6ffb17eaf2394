/*
 * Connects a ConfirmDialog's OK button to a NameEnteredCallback. When OK is clicked, it reads the
 * dialog's current text and passes it on.
 */
package com.elmelia.activity.folderslist;

import android.content.DialogInterface;

import com.elmelia.ConfirmDialog;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final FolderDialogs owner;
    private final NameEnteredCallback callback;
    private final ConfirmDialog dialog;


    ConfirmClickListener(FolderDialogs owner, NameEnteredCallback callback, ConfirmDialog dialog) {
        this.owner = owner;
        this.callback = callback;
        this.dialog = dialog;
    }


    @Override
    public void onClick(DialogInterface ignored, int which) {
        // The text is read when the click happens, so edits made in the dialog are included.
        String name = dialog.getText();
        callback.onNameEntered(name);
    }
}
