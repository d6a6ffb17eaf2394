/*
 * LoadTask for a message whose completion hook asks the owning binder's fragment to show images;
 * the constructor passes its other arguments straight to LoadTask.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

import com.elmelia.LoadTask;

import java.util.List;

class MessageLoadTask extends LoadTask {
    final MessageViewBinder owner;

    MessageLoadTask(MessageViewBinder owner, String[] from, String html, View attachmentsPanel, List parts) {
        super(from, html, attachmentsPanel, parts);
        this.owner = owner;
    }

    @Override
    protected void onDone() {
        owner.fragment.showImages();
    }
}
