/*
 * Maps a clicked dialog item to its sort value: which indexes choices, so it must be in range, and
 * the value goes to requestSortChange.
 */
package com.elmelia.activity.messageslist;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final MessagesListFragment owner;
    private final Integer[] choices;

    ChoiceClickListener(MessagesListFragment fragment, Integer[] integers) {
        owner = fragment;
        choices = integers;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestSortChange(choices[which]);
    }
}
