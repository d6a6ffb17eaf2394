/*
 * PgpProcessor subclass that turns each parsed MessageInfo into a LoadedMessage with
 * LoadedMessageBuilder, then posts it to the fragment for display through DeliverMessageRunnable.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.LoadedMessageBuilder;
import com.elmelia.MessageInfo;
import com.elmelia.CleanupList;
import com.elmelia.crypto.PgpProcessor;

class MessageLoaderTask extends PgpProcessor {
    final MessageFragment fragment;

    MessageLoaderTask(MessageFragment fragment, CleanupList task) {
        super(task);
        this.fragment = fragment;
    }

    @Override
    protected void onPartParsed(MessageInfo folder) {
        // The builder runs in the caller's context; only the finished message is posted.
        fragment.post(new DeliverMessageRunnable(this, new LoadedMessageBuilder().fromInfo(folder)));
    }
}
