/*
 * Tracks one account's connection mode, last error and stay-connected flag, and keeps a
 * ConnectionState snapshot of them for display. Network-loss and stay-connected events, and
 * setMode calls, store new values and run updateState under the instance lock. updateState starts
 * a ReconnectTask while the account is Disconnected and should connect, and cancels it otherwise.
 * The task reports its countdown through setCountdown, and when it finishes it calls
 * advanceRetryDelay. Every change is announced as a FolderEventListener event on eventManager, so
 * listeners can then read getState.
 */
package com.elmelia.connection2;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.OnNetworkDisconnected;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ResultCallback;
import com.elmelia.connection.StayConnectedListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.service.FolderEventListener;

import javax.mail.AuthenticationFailedException;

public class ConnectionMonitor {

    // Seconds to wait before successive reconnect attempts
    private static final int[] RETRY_DELAYS = {20, 55, 120, 300, 420};

    private static final int DEFAULT_TIMEOUT = 60;

    private String accountId;
    private EventBus eventManager;
    private EventBus2 eventBus = new EventBus2();
    private boolean stayConnected;
    private NetworkStatus networkStatus;
    private EventBus notifier;

    /**
     * Retry delays in seconds. The array must be non-empty, because retryDelay is seeded from
     * element 0.
     */
    private int[] delays;
    /**
     * The delay that the next ReconnectTask counts down. It is reset to delays[0] whenever the
     * mode is Connected.
     */
    private int retryDelay;

    private ConnectionMode mode = ConnectionMode.Disconnected;
    private ConnectionState state = new ConnectionState();
    /**
     * Replaced on every setMode call, and setMode clears it to null. An
     * AuthenticationFailedException stored here stops automatic reconnects.
     */
    private Exception lastError;
    private boolean suspended;
    /**
     * At most one task is held at a time. startReconnect sets it and cancelReconnect clears it,
     * both from updateState under the monitor lock.
     */
    private ReconnectTask reconnectTask;

    // ---------------------------------------------

    public ConnectionMonitor(String accountId) {
        // Both eventManager and notifier resolve to the same ServiceLocator EventBus, so change
        // events reach listeners registered on that bus.
        this(accountId, defaultNotifier(), RETRY_DELAYS);
    }

    public ConnectionMonitor(String accountId, EventBus eventManager, int[] delays) {
        this.accountId = accountId;
        this.eventManager = eventManager;
        this.delays = delays;
        networkStatus = ServiceLocator.get(NetworkStatus.class);
        notifier = defaultNotifier();

        retryDelay = this.delays[0];

        // Subscribes to network loss and stay-connected changes once, when the monitor is
        // constructed.
        registerListeners();
    }

    public static ConnectionMonitor forAccount(String accountId) {
        return ConnectionMonitorRegistry.getOrCreate(accountId);
    }

    // ---------------------------------------------

    private void log(String format, Object... args) {
        String message = format;
        // Formats only when arguments are given, so a message with a literal % and no arguments is
        // logged unchanged.
        if (0 != args.length) {
            message = String.format(format, args);
        }
        Track.me("ConnectionStatus", "%s, %s", message, accountId);
    }

    private boolean isForAccount(String anAccountId) {
        // Matches case-insensitively, so "Work" and "work" are the same account here, while the
        // registry map compares keys exactly.
        return StringUtils.equalsIgnoreCase(anAccountId, accountId);
    }

    private void registerListeners() {
        EventBus eventBus = notifier;

        eventBus.register(this.eventBus, new OnNetworkDisconnected() {
            @Override
            public void onDisconnected() {

                // Switching to NoNetwork makes updateState cancel any running countdown, because
                // the mode is no longer Disconnected.
                ConnectionMonitor.this.onNoNetwork();
            }
        });

        eventBus.register(this.eventBus, new StayConnectedListener() {
            @Override
            public void onStayConnectedChanged(String anAccountId, boolean aStayConnected) {
                if (isForAccount(anAccountId)) {
                    ConnectionMonitor.this.setStayConnected(aStayConnected);
                }
            }
        });
    }

    /**
     * Callers must hold the monitor lock, since cancelReconnect asserts it. Example: stayConnected
     * is true and the mode is Disconnected with a SocketTimeoutException, so a countdown of
     * retryDelay seconds starts. With an AuthenticationFailedException instead, no task starts and
     * the account waits for user action.
     */
    private void updateState() {
        boolean newVisible = shouldConnect();
        state.visible = newVisible;
        state.mode = mode;
        state.error = lastError;

        if (mode == ConnectionMode.Disconnected && newVisible) {
            if (!isAuthFailed()) {
                startReconnect();
            }
        } else {
            cancelReconnect();
        }

        // A successful connection resets the backoff, so the next failure waits delays[0] seconds
        // again.
        if (mode == ConnectionMode.Connected) {
            retryDelay = delays[0];
        }
    }

    // ---------------------------------------------

    private void cancelReconnect() {
        if (null != reconnectTask) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
    }

    private void startReconnect() {
        // A running task keeps its original countdown, so a retryDelay change only affects the
        // next task that is created.
        if (null != reconnectTask) {
            return;
        }

        reconnectTask = new ReconnectTask(ConnectionMonitor.this, retryDelay);
        reconnectTask.start();
    }

    private void notifyChanged() {
        // The event is keyed by account id, and ConnectionStatusView filters on that id before
        // refreshing.
        eventManager.get(FolderEventListener.class).onFolderEvent(accountId);
    }

    private boolean isAuthFailed() {
        return lastError instanceof AuthenticationFailedException;
    }

    // ---------------------------------------------

    private static EventBus defaultNotifier() {
        return ServiceLocator.get(EventBus.class);
    }

    // ---------------------------------------------

    protected void onNoNetwork() {
        setMode(ConnectionMode.NoNetwork);
    }

    public void setCountdown(int value) {
        synchronized (this) {
            state.retryCountdown = value;
        }
        notifyChanged();
    }

    public void setMode(ConnectionMode value) {
        setModeWithError(value, null);
    }

    public void setModeWithError(ConnectionMode value, Exception error) {
        log("setMode: %s", value);

        synchronized (this) {
            // Without network a disconnected account is reported as NoNetwork
            if (value == ConnectionMode.Disconnected && networkStatus.isDown()) {
                value = ConnectionMode.NoNetwork;
                log("setMode (modified): %s", value);
            }

            // The mode and error are stored together under the lock, so a snapshot never pairs a
            // new mode with the previous error. Example: a Disconnected mode with an error, while
            // the network is down, is stored as NoNetwork, and updateState then cancels the
            // countdown.
            mode = value;
            lastError = error;
            updateState();
        }

        // Listeners are notified after the synchronized block, so they can take the lock in
        // getState without waiting on this update.
        notifyChanged();

    }

    protected void setStayConnected(boolean stayConnected) {
        log("stayConnected: %s", stayConnected);

        synchronized (this) {
            this.stayConnected = stayConnected;
            updateState();
        }

        notifyChanged();
    }

    public synchronized boolean shouldConnect() {
        // Also called from updateState while the lock is held, which works because Java monitors
        // are reentrant.
        return stayConnected && !suspended && mode != ConnectionMode.Connected;
    }

    public synchronized ConnectionState getState() {
        // Callers get a shallow copy they can read without locking. The error object itself is
        // still shared.
        return (ConnectionState) state.clone();
    }

    public void advanceRetryDelay() {
        synchronized (this) {
            // The new retryDelay is only read when the next ReconnectTask is created.
            retryDelay = AppHelper.nextInArray(retryDelay, delays);
        }
        // Announces the finished countdown as a ResultCallback event carrying the account id.
        eventManager.get(ResultCallback.class).onEvent(accountId);
    }
}
