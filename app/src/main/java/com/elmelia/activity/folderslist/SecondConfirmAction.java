/*
 * A ConfirmAction that runs its ConfirmedCallback once the user confirms.
 * FolderDialogs.confirmSecond builds it, with the second prompt's title and text.
 */
package com.elmelia.activity.folderslist;

import android.content.Context;

import com.elmelia.activity.ConfirmAction;

class SecondConfirmAction extends ConfirmAction {
    final FolderDialogs owner;
    private final ConfirmedCallback callback;


    SecondConfirmAction(FolderDialogs owner, Context context, ConfirmedCallback callback) {
        super(context);
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    protected void onConfirm() {
        callback.onConfirmed();
    }
}
