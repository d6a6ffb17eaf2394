/*
 * Adapts MessageActionCallback to the host, forwarding each message action and its source fragment
 * to handleMessageAction.
 */
package com.elmelia.activity.messageslist;

class MessageActionListener implements MessageActionCallback {
    final MessagesHostActivity host;

    MessageActionListener(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void onMessageAction(MessagesListFragment fragment) {
        this.host.handleMessageAction(fragment);
    }
}
