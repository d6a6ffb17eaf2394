/*
 * Keeps one connection state per host: the current mode, last error, stay-connected and suspended
 * flags, and a retry countdown. Each change to the mode or the stay-connected flag rewrites the
 * status snapshot and starts or cancels a RetryTimer while holding this object's lock, then
 * publishes StatusCallback.onStatusChanged after the lock is released. The timer reports its
 * remaining count through setRetryCount and, when the count runs out, calls increaseRetryDelay,
 * which moves the delay along the schedule and publishes ValueCallback.onValue. Reaching Connected
 * resets the delay to the schedule's first entry.
 */
package com.elmelia.service;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkMonitor;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ValueCallback;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

import java.util.HashMap;

import javax.mail.AuthenticationFailedException;

public class ConnectionState {
    private static final int defaultDelay = 60;
    /**
     * Guarded by the class lock that forHost takes; forHost hands out one instance per host
     * string.
     */
    private static HashMap<String, ConnectionState> instances = new HashMap<String, ConnectionState>();
    /**
     * Schedule used by the one-argument constructor and shared by every instance built that way.
     */
    private static final int[] retryDelays = new int[] { 20, 55, 120, 300, 420 };
    private String host;
    private Exception lastError;
    private ConnectionMode mode = ConnectionMode.Disconnected;
    private ConnectionStatus statusSnapshot = new ConnectionStatus();
    private RetryTimer retryTimer;
    private EventBus2 callbacks = new EventBus2();
    private EventBus eventBus;
    private NetworkMonitor networkStatus;
    private EventDispatcher eventRegistry;
    /**
     * Length of the next countdown. It starts at retrySchedule[0] and returns there on Connected.
     */
    private int currentDelay;
    private int[] retrySchedule;
    private boolean suspended;
    private boolean stayConnected;

    /**
     * Builds the instance for a host on the first request and returns the same one afterwards. It
     * is synchronized so two callers cannot create two instances for one host.
     */
    public static synchronized ConnectionState forHost(String host) {
        if (!instances.containsKey(host)) {
            instances.put(host, new ConnectionState(host));
        }
        return instances.get(host);
    }

    public ConnectionState(String host, EventBus eventBus, int[] retrySchedule) {
        this.host = host;
        this.eventBus = eventBus;
        this.retrySchedule = retrySchedule;
        networkStatus = ServiceLocator.get(NetworkMonitor.class);
        eventRegistry = createNetworkMonitor();
        // retrySchedule must have at least one entry, or this throws
        // ArrayIndexOutOfBoundsException.
        currentDelay = this.retrySchedule[0];
        // The listeners call back into this object, so registration comes after every field above
        // is set.
        initListeners();
    }

    public ConnectionState(String host) {
        this(host, ServiceLocator.get(EventBus.class), retryDelays);
    }

    private void initListeners() {
        eventRegistry.register(callbacks, new ConnectionEventListener(this));
        eventRegistry.register(callbacks, new StayConnectedListener(this));
    }

    final boolean matchesHost(String email) {
        return StringUtils.equals(email, host);
    }

    protected void onNoNetwork() {
        setMode(ConnectionMode.NoNetwork);
    }

    private void log(String format, Object... args) {
        String message = args.length != 0 ? String.format(format, args) : format;
        Track.me("ConnectionStatus", "%s, %s", message, host);
    }

    protected void setStayConnected(boolean flag) {
        log("stayConnected: %s", flag);
        synchronized (this) {
            stayConnected = flag;
            applyState();
        }
        notifyStatusChanged();
    }

    public void setMode(ConnectionMode mode) {
        setModeWithError(mode, null);
    }

    public void setModeWithError(ConnectionMode mode, Exception e) {
        log("setMode: %s", mode);
        synchronized (this) {
            if (mode == ConnectionMode.Disconnected) {
                // When offline, Disconnected is stored as NoNetwork. Because applyState starts a
                // retry only in Disconnected, no countdown runs while there is no network.
                if (networkStatus.isOffline()) {
                    mode = ConnectionMode.NoNetwork;
                    log("setMode (modified): %s", mode);
                }
            }
            this.mode = mode;
            // The error is replaced on every call, so setMode, which passes null, also clears an
            // earlier authentication failure and lets retries start again.
            this.lastError = e;
            applyState();
        }
        notifyStatusChanged();
    }

    /**
     * Callers hold this object's lock, and RetryTimer.cancel asserts it. Example: stayConnected
     * true, not suspended, mode Disconnected and no AuthenticationFailedException starts a
     * countdown of currentDelay. Any other mode, or shouldConnect false, cancels the countdown.
     * With an authentication failure in Disconnected neither branch runs, so an existing timer is
     * left as it is.
     */
    private void applyState() {
        boolean b = shouldConnect();
        statusSnapshot.active = b;
        statusSnapshot.state = mode;
        statusSnapshot.exception = lastError;

        if (mode == ConnectionMode.Disconnected && b) {
            if (!isAuthFailure()) {
                startRetry();
            }
        } else {
            stopRetry();
        }

        if (mode == ConnectionMode.Connected) {
            currentDelay = retrySchedule[0];
        }
    }

    private void stopRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    private void startRetry() {
        // Only one timer exists at a time, so a repeated Disconnected keeps the running countdown
        // instead of restarting it. After a countdown finishes the field still holds that timer,
        // so a new one starts only after stopRetry has cleared it.
        if (retryTimer == null) {
            retryTimer = new RetryTimer(this, currentDelay);
            retryTimer.start();
        }
    }

    private void notifyStatusChanged() {
        eventBus.getSyncPublisher(StatusCallback.class).onStatusChanged(host);
    }

    public synchronized boolean shouldConnect() {
        // Example: stayConnected true, suspended false and mode NoNetwork gives true. Mode
        // Connected gives false whatever the flags are.
        return stayConnected && !suspended && mode != ConnectionMode.Connected;
    }

    public synchronized ConnectionStatus getStatusSnapshot() {
        // Callers get a clone taken under the lock, not the object that applyState keeps updating.
        return (ConnectionStatus) statusSnapshot.clone();
    }

    public void increaseRetryDelay() {
        synchronized (this) {
            // MailUtils.nextInArray works out the next delay from the current one and the
            // schedule. It takes effect the next time startRetry creates a timer.
            currentDelay = MailUtils.nextInArray(currentDelay, retrySchedule);
        }
        // Published after the lock is released, with the host as the value.
        eventBus.getSyncPublisher(ValueCallback.class).onValue(host);
    }

    public void setRetryCount(int retryCount) {
        synchronized (this) {
            // RetryTimer calls this on each tick while it already holds this object's lock.
            statusSnapshot.retryCount = retryCount;
        }
        notifyStatusChanged();
    }

    private boolean isAuthFailure() {
        return lastError instanceof AuthenticationFailedException;
    }

    private static EventDispatcher createNetworkMonitor() {
        return ServiceLocator.get(EventDispatcher.class);
    }
}
