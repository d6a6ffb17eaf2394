/*
 * TimerTask that logs each iteration and calls the timer's onKeepAlive. A MessagingException or
 * RuntimeException from that call is logged to the timer and cancels the task, so it does not run
 * again.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ExceptionUtils;
import com.elmelia.KeepAliveLogger;

import java.util.TimerTask;

import javax.mail.MessagingException;

class KeepAliveTask extends TimerTask {

	final KeepAliveTimer timer;

	KeepAliveTask(KeepAliveTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		timer.log("next iteration");

		try {
			timer.onKeepAlive();
		} catch (MessagingException e) {
			timer.log("MessagingException, " + e.getMessage());
			cancel();
		} catch (RuntimeException e) {
			timer.log("RuntimeException, " + e.getMessage());
			// Exceptions that ExceptionUtils recognizes are only logged; all other
			// RuntimeExceptions are also reported to the KeepAliveLogger with the account email
			// before cancelling.
			if (ExceptionUtils.isKnown(e)) {
				cancel();
			} else {
				KeepAliveLogger errorLogger = ServiceLocator.get(KeepAliveLogger.class);
				errorLogger.logError(e, "Keep alive timer.", timer.accountEmail);
				cancel();
			}
		}
	}

}
