/*
 * Keep-alive timer whose tick calls the channel's onConnected; for a Pop3Channel, that call throws
 * StoreClosedException once its inbox folder is closed.
 */
package com.elmelia.second;

import javax.mail.MessagingException;

class ClosingTask extends KeepAliveTimer {
    final BaseChannel channel;

    ClosingTask(BaseChannel channel, int id, String accountEmail) {
        super(id, accountEmail);
        this.channel = channel;
    }

    @Override
    protected void performKeepAlive() throws MessagingException {
        channel.onConnected();
    }
}
