/*
 * Timer task that pings a KeepAlive on every run and cancels itself on the first
 * MessagingException or RuntimeException, logging the message each time.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.SyncErrorStore;

import java.util.TimerTask;

import javax.mail.MessagingException;

class KeepAliveTask extends TimerTask {

    final KeepAlive keepAlive;

    KeepAliveTask(KeepAlive keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public void run() {
        keepAlive.log("next iteration");
        try {
            keepAlive.ping();
        } catch (MessagingException e) {
            keepAlive.log("MessagingException, " + e.getMessage());
            cancel();
        } catch (RuntimeException e) {
            keepAlive.log("RuntimeException, " + e.getMessage());
            // Connection errors cancel quietly; other runtime errors are also recorded in
            // SyncErrorStore for the keep-alive's email.
            if (Exceptions.isConnectionError(e)) {
                cancel();
                return;
            }
            ServiceLocator.get(SyncErrorStore.class).setError(e, "Keep alive timer.", keepAlive.email);
            cancel();
        }
    }

}
