/*
 * Holds the sender, subject and snippet text views of one message list row.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;

public class MessageViewHolder {
    public TextView senderView;
    public TextView subjectView;
    public TextView snippetView;

    /**
     * Looks up the three views once, so binding a reused row needs no further view lookups.
     */
    public static MessageViewHolder create(View view) {
        MessageViewHolder result = new MessageViewHolder();
        result.senderView = (TextView) CommonHelpers.findView(view, R.id.sender);
        result.subjectView = (TextView) CommonHelpers.findView(view, R.id.subject);
        result.snippetView = (TextView) CommonHelpers.findView(view, R.id.snippet);

        return result;
    }
}
