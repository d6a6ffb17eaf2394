/*
 * A UI step that gives a processed MessageInfo to fragment.showLoadedMessage, reaching the
 * fragment through the posting task.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;

class ShowMessageRunnable implements Runnable {

    final MessageLoadTask parent;
    private final MessageInfo message;

    ShowMessageRunnable(MessageLoadTask parent, MessageInfo message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        parent.fragment.showLoadedMessage(message);
    }
}
