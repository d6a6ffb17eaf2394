/*
 * Tracks one account's connection state and schedules countdown retries while it is down. Mode
 * changes and stay-connected updates both run updateState under the instance lock. updateState
 * refreshes the status snapshot and starts or cancels a RetryTask. The status callback is then
 * told through the event bus. A retry starts only while Disconnected, stay-connected and not
 * paused, and not after an authentication failure. Each finished countdown picks a new delay and
 * raises a ResultCallback event for the email.
 */
package com.elmelia.service;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ResultCallback;
import com.elmelia.codecs.CommonHelper;
import com.jalnetor.commons.events.EventBus;

import java.util.HashMap;

import javax.mail.AuthenticationFailedException;

public class ConnectionMonitor {
	private static final int timeout = 60;

	/**
	 * Keyed by the exact email string, so two spellings differing only in case get separate
	 * monitors, even though matchesEmail compares ignoring case.
	 */
	private static HashMap<String, ConnectionMonitor> monitors = new HashMap<String, ConnectionMonitor>();

	/**
	 * Class-level lock makes the check-then-create atomic, so concurrent callers for one email
	 * share a single monitor.
	 */
	public static synchronized ConnectionMonitor forEmail(String email) {
		if (!monitors.containsKey(email)) {
			monitors.put(email, new ConnectionMonitor(email));
		}
		return monitors.get(email);
	}

	/**
	 * Countdown lengths in seconds, since RetryTask sleeps one second per step: 20, 55, 120, 300
	 * and 420.
	 */
	private static final int[] retryDelays = new int[] { 20, 55, 2 * 60, 5 * 60, 7 * 60 };

	private String email;

	private com.jalnetor.commons.events.EventBus scheduler;
	private com.elmelia.eventing.EventBus2 listeners = new com.elmelia.eventing.EventBus2();

	private com.jalnetor.commons.network.NetworkStatus network;
	private EventBus bus;
	private int[] retryDelayValues;

	private ConnectionMode mode = ConnectionMode.Disconnected;
	private int currentDelay;
	private boolean stayConnected;
	private boolean paused;
	private ConnectionStatus status = new ConnectionStatus();
	private Exception lastError;
	private RetryTask retryTask;

	public ConnectionMonitor(String email) {
		this(email, createScheduler(), retryDelays);
	}

	public ConnectionMonitor(String email, EventBus eventBus, int[] retryDelayValues) {
		this.email = email;
		this.bus = eventBus;
		this.retryDelayValues = retryDelayValues;
		network = ServiceLocator.get(com.jalnetor.commons.network.NetworkStatus.class);
		scheduler = createScheduler();
		// The first retry after startup or after a successful connection always counts down from
		// the first delay.
		currentDelay = this.retryDelayValues[0];
		registerListeners();
	}

	private void registerListeners() {
		scheduler.subscribe(listeners, new NetworkListener(this));
		scheduler.subscribe(listeners, new StayConnectedListener(this));
	}

	final boolean matchesEmail(String email) {
		return StringUtils.equalsIgnoreCase(email, this.email);
	}

	protected synchronized void onNoNetwork() {
		setMode(ConnectionMode.NoNetwork);
	}

	private void log(String str, Object... arguments) {
		if (arguments.length != 0) {
			str = String.format(str, arguments);
		}
		Track.me("ConnectionStatus", "%s, %s", str, email);
	}

	protected void setStayConnected(boolean stayConnected) {
		log("stayConnected: %s", stayConnected);
		synchronized (this) {
			this.stayConnected = stayConnected;
			updateState();
		}
		notifyStatus();
	}

	public synchronized void setMode(ConnectionMode mode) {
		setMode(mode, null);
	}

	/**
	 * Rewriting Disconnected to NoNetwork when offline keeps updateState from starting a retry
	 * that could not succeed; the error is stored even when null, clearing any earlier one.
	 */
	public void setMode(ConnectionMode mode, Exception error) {
		log("setMode: %s", mode);
		synchronized (this) {
			if (mode == ConnectionMode.Disconnected) {
				if (network.isOffline()) {
					mode = ConnectionMode.NoNetwork;
					log("setMode (modified): %s", mode);
				}
			}
			this.mode = mode;
			lastError = error;
			updateState();
		}
		notifyStatus();
	}

	/**
	 * Callers hold the instance lock. Example: stayConnected true, not paused, mode Disconnected,
	 * last error a timeout, so canReconnect is true and no auth failure is seen. A 20-second retry
	 * starts. The same state with an AuthenticationFailedException starts nothing, and an existing
	 * task is left running.
	 */
	private void updateState() {
		boolean canReconnect = canReconnect();
		status.active = canReconnect;
		status.state = mode;
		status.exception = lastError;
		if (mode == ConnectionMode.Disconnected && canReconnect) {
			if (!isAuthFailed()) {
				startRetry();
			}
		} else {
			// Any state other than a reconnectable Disconnected cancels the pending countdown,
			// including Connected, Connecting and NoNetwork.
			stopRetry();
		}
		if (mode == ConnectionMode.Connected) {
			currentDelay = retryDelayValues[0];
		}
	}

	/**
	 * RetryTask.cancel asserts that the monitor lock is held, so this must only run from inside a
	 * synchronized block on this monitor.
	 */
	private void stopRetry() {
		if (retryTask != null) {
			retryTask.cancel();
			retryTask = null;
		}
	}

	/**
	 * A task already present is kept, so repeated Disconnected updates do not restart its
	 * countdown.
	 */
	private void startRetry() {
		if (retryTask == null) {
			retryTask = new RetryTask(this, currentDelay);
			retryTask.start();
		}
	}

	private void notifyStatus() {
		bus.getListener(StatusCallback.class).onStatusChanged(email);
	}

	public synchronized boolean canReconnect() {
		return stayConnected && !paused && mode != ConnectionMode.Connected;
	}

	/**
	 * Returns a clone so callers cannot change the monitor's own status object.
	 */
	public synchronized ConnectionStatus getStatus() {
		return (ConnectionStatus) status.clone();
	}

	/**
	 * Reached from RetryTask.reportTimeout while it holds this monitor's lock; the next delay
	 * comes from CommonHelper.nextInArray over the configured values before the ResultCallback
	 * event is raised.
	 */
	public void onRetryTick() {
		synchronized (this) {
			currentDelay = CommonHelper.nextInArray(currentDelay, retryDelayValues);
		}
		bus.getListener(ResultCallback.class).onEvent(email);
	}

	/**
	 * Stores the seconds still left in the countdown, which RetryTask reports once per second.
	 */
	public void setPendingCount(int pendingCount) {
		synchronized (this) {
			status.retryCount = pendingCount;

		}
		notifyStatus();
	}

	/**
	 * Only an authentication failure suppresses automatic retries; other errors leave retrying
	 * enabled.
	 */
	private boolean isAuthFailed() {
		return lastError instanceof AuthenticationFailedException;
	}

	private static com.jalnetor.commons.events.EventBus createScheduler() {
		return ServiceLocator.get(com.jalnetor.commons.events.EventBus.class);
	}
}
