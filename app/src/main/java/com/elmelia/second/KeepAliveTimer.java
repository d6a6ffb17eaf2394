package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.SyncErrors;

import java.util.Timer;
import java.util.TimerTask;

import javax.mail.MessagingException;

public abstract class KeepAliveTimer {
	/**
	 * The timer thread is named after the concrete subclass. Once stop() cancels the timer, a
	 * later start() throws IllegalStateException from Timer.schedule.
	 */
	private Timer timer = new Timer(getClass().getName());
	private int intervalSeconds;
    private String email;

	public KeepAliveTimer(int intervalSeconds, String email) {
		this.intervalSeconds = intervalSeconds;
        this.email = email;
		log("interval (seconds) = " + intervalSeconds);
	}

    private void log(String msg) {
		msg += ", email = " + email;
		Track.it(msg, "KeepAliveTimer");
	}

	protected abstract void performKeepAlive() throws MessagingException;

	public void start() {
		log("start()");
		// Integer.MAX_VALUE means the keep-alive is switched off.
		if (intervalSeconds == Integer.MAX_VALUE) {
			return;
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				log("next iteration");
				// Any failure cancels this task, so keep-alives stop until start() schedules a
				// new one. Only non-connection runtime errors are reported to SyncErrors.
				try {
					performKeepAlive();
				} catch (MessagingException e) {
					KeepAliveTimer.this.log("MessagingException, " + e.getMessage());
					cancel();
				} catch (RuntimeException e) {
					KeepAliveTimer.this.log("RuntimeException, " + e.getMessage());
                    if (ExceptionUtils2.isConnectionError(e))
                        cancel();
                    else {
                        SyncErrors errors = ServiceLocator.get(SyncErrors.class);
                        errors.setError(e, "Keep alive timer.", email);
                        cancel();
                    }
				}
			}
		};
		// The first keep-alive runs one interval after start, then once every interval. For
		// example, 300 seconds gives 300000 ms for both.
		long m = intervalSeconds * 1000;
		timer.schedule(task, m, m);
	}

	public void stop() {
		log("cancel()");
		timer.cancel();
	}

}
