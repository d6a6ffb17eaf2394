/*
 * Stoppable that forwards stop to its MessageCheckHelper owner.
 */
package com.elmelia.activity.messageslist;

class DelegatingListener implements Stoppable {
    final MessageCheckHelper owner;

    DelegatingListener(MessageCheckHelper owner) {
        this.owner = owner;
    }

    @Override
    public void stop() {
        owner.stop();
    }
}
