/*
 * Forwards a clear signal from the new-mail side to the host, which reacts to the changed new-mail
 * marks.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.newmail.Clearable;

class MailRefreshListener implements Clearable {
    final MessagesHostActivity host;

    MailRefreshListener(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void clear() {
        this.host.onNewMailMarksChanged();
    }
}
