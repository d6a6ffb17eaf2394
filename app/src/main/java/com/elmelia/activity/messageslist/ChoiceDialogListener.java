/*
 * Maps a tapped dialog row to a sort choice: the row index picks an entry from choices, and the
 * fragment is asked to apply it.
 */
package com.elmelia.activity.messageslist;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final MessagesListFragment owner;
    private final Integer[] choices;

    ChoiceDialogListener(MessagesListFragment owner, Integer[] choices) {
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestSortChange(choices[which]);
    }
}
