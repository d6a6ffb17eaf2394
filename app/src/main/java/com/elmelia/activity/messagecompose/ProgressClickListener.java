package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.activity.messageslist.MessageListStore;

class ProgressClickListener implements View.OnClickListener {
    final ComposeFieldsController compose;

    ProgressClickListener(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onClick(View v) {
        // The global flag is raised only for the duration of the call
        try {
            MessageListStore.busy = true;
            compose.onProgressClick();
        } finally {
            MessageListStore.busy = false;
        }
    }
}
