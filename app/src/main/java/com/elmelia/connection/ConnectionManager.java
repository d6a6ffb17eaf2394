/*
 * Decides, for one account, when its mail connection is opened, kept, closed or recovered, and
 * when a mail check runs. Callbacks read the current network snapshot and the account's Policy,
 * pick the mode for wifi or non-wifi, and send ensure, refresh or close commands to the request
 * Channel. A mail check submits a SyncTask, whose onFinally calls closeConnectionIfNeeded. Most
 * callbacks are synchronized on the instance. Two timers share its state: a recovery timer that
 * holds non-wifi reconnects until 20 seconds after the last disconnect, and a delayed close
 * outdated by sequence numbers under closeTimerLock. A combined inbox makes most callbacks return
 * early.
 */
package com.elmelia.connection;

import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.DateUtils;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.InstanceRegistry;
import com.elmelia.Task;
import com.elmelia.TimerScheduler;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.rules.Policy;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.second.FolderSet;
import com.elmelia.tasks.background.BackgroundTask;
import com.elmelia.tasks.background.TaskQueues;
import com.elmelia.tasks2.Channel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class ConnectionManager {
    private final String email;
    private final String accountId;
    private ExchangeAccountsCache accountsProvider;
    private ConnectionManagementPolicies policyProvider;
    private NetworkStatus networkMonitor;
    private Channel requestQueue;
    private EventBus eventBus;

    /**
     * Starts at the epoch, so the first non-wifi reconnect finds far more than 20 seconds elapsed
     * and runs at once. Only onNetworkDisconnected updates it, and only off wifi.
     */
    private Date lastDisconnectTime = new Date(0);
    /**
     * The pending delayed reconnect, or null. It is set in onNetworkConnected, cancelled there and
     * in onNetworkDisconnected, and cleared when onReconnectTimer finishes.
     */
    private TimerTask recoveryTimer;
    /**
     * Null until the first check passes shouldCheckMail; set when the SyncTask is submitted, not
     * when it finishes.
     */
    private Date lastCheckTime;
    private Object closeTimerLock = new Object();
    /**
     * Every schedule or cancel bumps this, and a pending close timer acts only if the value still
     * equals the one it captured. It is guarded by closeTimerLock, so the timer thread and
     * cancelCloseTimer don't need the instance lock.
     */
    private int closeTimerSequence = 0;

    @Inject
    public ConnectionManager(String email, Channel requestQueue, NetworkStatus networkMonitor,
            ProviderLookup providerLookup) {
        this.email = email;
        this.networkMonitor = networkMonitor;
        this.requestQueue = requestQueue;
        // Used only to ask AccountTypes whether the account is pollable before a mail check.
        this.accountId = resolveAccountId(email, providerLookup);

        accountsProvider = ServiceLocator.get(ExchangeAccountsCache.class);
        policyProvider = ServiceLocator.get(ConnectionManagementPolicies.class);
        eventBus = ServiceLocator.get(EventBus.class);

        trace("ctor()");
    }

    private boolean isAccountMissing() {
        return !AccountUtils.hasAccount(email);
    }

    /**
     * Every caller passes network.isWifi() as isNetworkUp. getPolicy logs policy.mode as the wifi
     * mode and policy.interval as the non-wifi mode.
     */
    private int getConnectionMode(Policy policy, boolean isNetworkUp) {
        // The result is compared with the ConnectionMode constants; trace shows its title, or the
        // bare number for an unknown value.
        int mode = AppHelper.selectByFlag(policy, isNetworkUp);
        trace("getConnectionMode() / %s", ConnectionMode.getModeTitle(mode));
        return mode;
    }

    private String resolveAccountId(String email, ProviderLookup providerLookup) {
        return providerLookup.protocolFor(email);
    }

    private void sendCommand(Task command) {
        trace("call(%s)", command.type);
        dispatch(email, command);
    }

    /**
     * Puts the account email into the command's folderName field and sends it with a listener
     * whose onNotification does nothing, so the result never comes back here.
     */
    private void dispatch(String email, Task command) {
        command.folderName = email;
        BaseListener callback = new BaseListener() {

            @Override
            public void onNotification(Task task) {

            }

        };
        requestQueue.send(command, callback);
    }

    private void trace(String format, Object... args) {
        // Returning early skips String.format when the tag is off.
        if (Track.isDisabled("ConnectionManagement")) {
            return;
        }
        Track.me("ConnectionManagement", "[ConnectionManagement] %s, email = %s", String.format(format, args), email);
    }

    /**
     * Skipped for a combined inbox and whenever shouldCheckMail says no.
     */
    void checkMail(boolean force) {
        trace("checkMailInternal(force = %s)", force);
        Track.me("Power", "[%s] checkMailInterval", email);
        // The outer finally logs the exit on every path, including the early returns.
        try {
            if (isSuspended()) {
                return;
            }

            if (!shouldCheckMail(force)) {
                Track.me("Power", "[%s] checkMailInterval, should NOT check mail", email);
                return;
            }

            try {
                if (AccountTypes.isPollable(accountId)) {
                    Track.me("Power", "[%s] checkMailInterval, isPull, refresh", email);
                    // Pollable accounts get a refresh command sent before the sync work is queued.
                    refreshConnection();
                }

                FolderSet folders = FolderSet.forAccount(email);
                // Submitted, not run: the sync runs later on checkMailQueue, outside any lock held
                // by the caller.
                new SyncTask(this, email, folders).submit(TaskQueues.checkMailQueue);
            } finally {
                // In finally, so an exception from the refresh or the submit still restarts the
                // interval. The early returns above leave the time unchanged.
                lastCheckTime = new Date();
            }
        } finally {
            Track.me("Power", "[%s] checkMailInterval / exit", email);
        }
    }

    private boolean shouldCheckMail(boolean force) {
        boolean result;

        trace("shouldCheckMail(force = %s)", force);

        // A forced check skips the network, mode and interval tests entirely.
        if (force) {
            trace("shouldCheckMail() / true");
            result = true;
        } else {
            NetworkSnapshot network;
            {
                network = getNetworkSnapshot();
            }

            // A null snapshot counts as no network, so no unforced check runs.
            if (network == null) {
                trace("shouldCheckMail() / false / network is NULL");
                result = false;
            } else {
                boolean isNetworkUp = network.isWifi();

                Policy policy = getPolicy();
                int mode = getConnectionMode(policy, isNetworkUp);

                if (mode == ConnectionMode.MODE_MANUALLY) {
                    trace("shouldCheckMail() / false / mode = Manually");
                    result = false;
                } else {
                    // The policy is read once and reused, so mode and interval come from the same
                    // snapshot.
                    int interval = policy.timeoutSeconds;

                    // -1 turns off interval checks, while the mode stays as set.
                    if (interval == -1) {
                        trace("shouldCheckMail() / false / interval is -1");
                        result = false;
                    } else if (minutesSinceLastCheck() >= interval) {
                        trace("shouldCheckMail() / true / enough time elapsed");
                        result = true;
                    } else {
                        trace("shouldCheckMail() / false / to little time elapsed");
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    private boolean isCloseWhenExitMailboxMode(boolean isNetworkUp) {
        boolean result = true;

        if (isNetworkUp) {
            Policy policy = getPolicy();
            result = policy.mode == ConnectionMode.MODE_CLOSE_WHEN_EXIT_MAILBOX;
        } else {
            Policy policy = getPolicy();
            result = policy.interval == ConnectionMode.MODE_CLOSE_WHEN_EXIT_MAILBOX;
        }

        return result;
    }

    private boolean shouldEnsureConnection(boolean isNetworkUp) {
        // Unknown accounts never get a connection, whatever the policy says.
        boolean missing = isAccountMissing();
        if (missing) {
            return false;
        }

        int mode = getConnectionMode(getPolicy(), isNetworkUp);
        // Only stay-connected asks for a held connection; the other three modes and unknown values
        // give false.
        if (mode == ConnectionMode.MODE_STAY_CONNECTED) {
            return true;
        }

        return false;
    }

    private void fireStayConnected(boolean value) {
        trace("fireStayConnected(%s)", value);
        // Fired for both true and false, so listeners also learn when stay-connected is off.
        eventBus.fire(StayConnectedListener.class).onStayConnectedChanged(email, value);
    }

    private int getCurrentMode(boolean isNetworkUp) {
        return getConnectionMode(getPolicy(), isNetworkUp);
    }

    private NetworkSnapshot getNetworkSnapshot() {
        // May return null. Most callers then give up quietly, while onNetworkConnected throws.
        NetworkSnapshot network = AppHelper.getNetworkState();

        // The snapshot is described only when tracing is on, so the type-name lookup is skipped
        // otherwise.
        if (Track.isEnabled("ConnectionManagement")) {
            if (network == null) {
                trace("getNetworkStatusSnapshot() / null");
            } else {
                trace("getNetworkStatusSnapshot() / isUp = %s / type = %s", network.isUp(),
                        DebugDumper.connectivityTypeName(network.getType()));
            }
        }

        return network;
    }

    private void refreshConnection() {
        trace("refresh");
        sendCommand(CommandFactory.refresh());
    }

    private void closeSession() {
        trace("closeSession");
        // The close command carries a NetworkDisconnectedException as its reason.
        sendCommand(CommandFactory.closeConnection(new NetworkDisconnectedException()));
    }

    private void ensureConnectionAndNotify() {
        // Neither the ensure command nor the EnsureConnectionListener event goes out while the
        // monitor reports the network down.
        if (!networkMonitor.isDown()) {
            ensureConnection();
            fireOnConnected();
        }
    }

    private void ensureConnection() {
        trace("ensureConnection()");
        // Outdates any pending delayed close first, so a 15-second close timer cannot undo the
        // connection asked for here.
        cancelCloseTimer();
        sendCommand(CommandFactory.ensureConnection());
    }

    private void fireOnConnected() {
        eventBus.fire(EnsureConnectionListener.class).onEnsureConnection();
    }

    private Policy getPolicy() {
        trace("getPolicy()");

        // Fetched anew on every call, so a preference change takes effect on the next callback
        // without any caching here.
        Policy policy = policyProvider.getPolicy(email);

        trace("  connectionModeOnWifi: %s", ConnectionMode.getModeTitle(policy.mode));
        trace("  connectionModeOn3G: %s", ConnectionMode.getModeTitle(policy.interval));
        trace("  checkMailInterval: %s", policy.timeoutSeconds);

        return policy;
    }

    private boolean isSuspended() {
        return AppHelper.isCombinedInbox(email);
    }

    private void notifyEnterMailboxes() {
        List<ConnectionManager> list = getAccountManagers();
        for (ConnectionManager manager : list) {
            manager.onEnterMailbox();
        }
    }

    private void notifyExitMailboxes() {
        List<ConnectionManager> list = getAccountManagers();
        for (ConnectionManager manager : list) {
            manager.onExitMailbox();
        }
    }

    private ArrayList<ConnectionManager> getAccountManagers() {
        ArrayList<ConnectionManager> list = new ArrayList<ConnectionManager>();
        String[] emails = accountsProvider.getAccountIds();
        for (String email : emails) {
            list.add(InstanceRegistry.getInstance(email, ConnectionManager.class));
        }
        return list;
    }

    private long minutesSinceLastCheck() {
        // A null lastCheckTime gives Integer.MAX_VALUE, which is larger than any interval.
        return lastCheckTime == null ? Integer.MAX_VALUE : DateUtils.millisecondsToMinutes(DateUtils.delta(new Date(),
                lastCheckTime));
    }

    /* *****************************************************************************
     * 
     * Callbacks
     * 
     * *****************************************************************************
     */

    public synchronized void onAccountStarted() {
        trace("onAccountStarted()");
        try {
            if (isSuspended()) {
                return;
            }

            NetworkSnapshot network;
            {
                network = getNetworkSnapshot();
            }

            if (network == null) {
                return;
            }

            boolean ensure;
            {
                // The mode for the current network decides whether the connection is held.
                ensure = shouldEnsureConnection(network.isWifi());
            }

            if (ensure) {
                trace("onAccountStarted() / ensureConnection()");
                ensureConnection();
            }

            // Skipped when the snapshot is null, because that path returns before reaching here.
            fireStayConnected(ensure);
        } finally {
            trace("onAccountStarted() / exit");
        }
    }

    public synchronized void onRefresh(final Runnable callback) {
        // The forced check runs on the refresh queue. The callback runs in finally, so the caller
        // hears back even if the check throws, and it must not be null. The account's folders are
        // refreshed from the server too, so folders made there since show.
        trace("onRefresh");
        sendCommand(CommandFactory.refreshFolders(null));
        // The lock covers only the folder refresh command and the scheduling. checkMail itself
        // runs later on the refresh queue thread.
        new BackgroundTask() {

            @Override
            protected void onRun() throws Exception {
                try {
                    checkMail(true);
                } finally {
                    trace("onRefresh / finally");
                    callback.run();
                }
            }

        }.submit(TaskQueues.refreshQueue);
    }

    /**
     * Same test as isConnectionRecoveryAllowed, except that a combined inbox gives false here and
     * true there.
     */
    public synchronized boolean shouldMonitorChanges() {
        boolean result = false;

        trace("shouldMonitorChanges()");

        if (isSuspended()) {
            result = false;
            trace("shouldMonitorChanges() / combined / exit / false");
            return result;
        }

        NetworkSnapshot network = getNetworkSnapshot();
        if (network == null) {
            result = false;
            trace("shouldMonitorChanges() / network is NULL / exit / false");
            return result;
        }

        result = shouldEnsureConnection(network.isWifi());

        trace("shouldMonitorChanges() / exit / %s", result);
        return result;
    }

    public synchronized void onNetworkConnected() {
        trace("onNetworkConnected()");
        try {
            if (isSuspended()) {
                return;
            }

            if (recoveryTimer != null) {
                // Cancelled but not cleared; a new timer below replaces the reference, and
                // otherwise onReconnectTimer or onNetworkDisconnected clears it.
                recoveryTimer.cancel();
            }

            NetworkSnapshot network = getNetworkSnapshot();
            if (network == null) {
                // Unlike the other callbacks, a missing snapshot here raises an exception, and the
                // finally still logs the exit.
                throw new UnexpectedException();
            }

            boolean isNetworkUp = network.isWifi();

            boolean ensure = shouldEnsureConnection(isNetworkUp);
            if (!ensure) {
                return;
            }

            if (isNetworkUp) {
                // On wifi the connection is ensured at once, with no 20-second wait.
                ensureConnectionAndNotify();
            } else {
                // wait at least 20 seconds after the last disconnect before reconnecting
                long secondsPassed = DateUtils.millisecondsToSeconds(DateUtils.delta(new Date(), lastDisconnectTime));
                int seconds = 20;
                if (secondsPassed >= seconds) {
                    onReconnectTimer();
                } else {
                    recoveryTimer = new TimerTask() {

                        @Override
                        public void run() {
                            onReconnectTimer();
                        }
                    };

                    // Waits the rest of the 20 seconds. A disconnect 7 seconds ago gives 20 - 7 =
                    // 13 seconds from now.
                    TimerScheduler.scheduleAt(recoveryTimer, DateUtils.certainSecondsLater((int) (seconds - secondsPassed)));
                }
            }
        } finally {
            trace("onNetworkConnected() / exit");
        }
    }

    /**
     * Runs on the timer thread or directly from onNetworkConnected (the lock is reentrant). It
     * checks the network again because it may have changed since scheduling.
     */
    protected synchronized void onReconnectTimer() {
        try {
            NetworkSnapshot network = getNetworkSnapshot();
            if (network == null) {
                return;
            }

            // A restricted network cancels the reconnect, and no new timer is set.
            if (network.isRestricted()) {
                return;
            }

            boolean isNetworkUp = network.isWifi();

            boolean ensure = shouldEnsureConnection(isNetworkUp);
            // This path handles only non-wifi networks; if wifi is now up it returns without
            // acting.
            if (isNetworkUp) {
                return;
            }

            if (ensure) {
                ensureConnectionAndNotify();
            }
        } finally {
            // Cleared on every path, so a finished or skipped timer is not cancelled again later.
            recoveryTimer = null;
        }
    }

    public synchronized void onNetworkDisconnected() {
        trace("onNetworkDisconnected");
        if (isSuspended()) {
            return;
        }

        // The session is closed on any disconnect, whatever the mode, unless the inbox is
        // combined.
        closeSession();


        NetworkSnapshot network = getNetworkSnapshot();
        if (network != null && !network.isWifi()) {
            // Only non-wifi disconnects start the 20-second gate used by onNetworkConnected.
            lastDisconnectTime = new Date();
        }

        if (recoveryTimer != null) {
            recoveryTimer.cancel();
            recoveryTimer = null;
        }
    }

    public synchronized void onPrefsChanged() {
        trace("onPrefsChanged()");
        try {
            if (isSuspended()) {
                return;
            }

            NetworkSnapshot network;
            {
                network = getNetworkSnapshot();
            }

            if (network == null) {
                return;
            }

            boolean ensure;
            {
                ensure = shouldEnsureConnection(network.isWifi());
            }

            // Unlike the other callbacks, a preference change can also close the connection when
            // the new mode is not stay-connected.
            if (ensure) {
                trace("onPrefsChanged() / ensureConnection()");
                ensureConnection();
            } else {
                trace("onPrefsChanged() / closeConnection()");
                closeSession();
            }

            fireStayConnected(ensure);
        } finally {
            trace("onPrefsChanged() / exit");
        }
    }

    public synchronized void onTimeToRecover() {
        trace("onTimeToRecover()");
        try {
            if (isSuspended()) {
                return;
            }

            NetworkSnapshot network;
            {
                network = getNetworkSnapshot();
            }

            if (network == null) {
                return;
            }

            boolean isNetworkUp = network.isWifi();

            boolean ensure = shouldEnsureConnection(isNetworkUp);
            // Recovery only ever opens a connection and never closes one.
            if (ensure) {
                trace("onTimeToRecover() / ensureConnection()");
                ensureConnection();
            }
        } finally {
            trace("onTimeToRecover() / exit");
        }
    }

    /**
     * Not synchronized, so checkMail runs on the caller's thread without the instance lock.
     */
    public void onCheckMail() {
        trace("onCheckMail");
        checkMail(false);
    }

    public synchronized void closeConnectionIfNeeded() {
        trace("closeConnectionIfNeeded");
        if (isSuspended()) {
            // ignore while in combined mode
            trace("closeConnectionIfNeeded() / combined / exit");
            return;
        }

        NetworkSnapshot network = getNetworkSnapshot();
        if (network == null) {
            trace("closeConnectionIfNeeded() / snapshot is null / exit");
            return;
        }

        int mode = getCurrentMode(network.isWifi());
        // Only the manual and periodic modes close the connection. Stay-connected,
        // close-when-exit-mailbox and unknown values leave it open. SyncTask.onFinally and the
        // delayed close both end here.
        if (mode != ConnectionMode.MODE_MANUALLY && mode != ConnectionMode.MODE_PERIODICALLY) {
            trace("closeConnectionIfNeeded() / not needed / exit");
            return;
        }

        trace("closeConnectionIfNeeded() / close");
        closeSession();
    }

    public synchronized void onExitMailbox() {
        trace("onExitMailbox");
    }

    public synchronized void onEnterMailbox() {
        trace("onEnterMailbox()");
    }

    public boolean isConnectionRecoveryAllowed() {
        boolean allowed;

        // A combined inbox allows recovery, though most callbacks do nothing for it.
        if (isSuspended()) {
            allowed = true;
        } else {
            NetworkSnapshot network;
            {
                network = getNetworkSnapshot();
            }

            if (network == null) {
                allowed = false;
            } else {
                boolean ensure;
                {
                    ensure = shouldEnsureConnection(network.isWifi());
                }

                if (ensure) {
                    allowed = true;
                } else {
                    allowed = false;
                }
            }
        }

        trace("isConnectionRecoveryAllowed() / %s", allowed);

        return allowed;
    }

    /**
     * Closes the connection if needed after 15 seconds, unless a later call
     * or cancelCloseTimer() outdates this timer.
     */
    public synchronized void onDelayConnectionClose() {
        trace("onDelayConnectionClose()");

        final int sequence;

        synchronized (closeTimerLock) {
            // Example: call A takes 1, then call B takes 2 before A's timer fires. A reads 2, sees
            // 2 != 1 and returns, while B goes on to closeConnectionIfNeeded. A cancelCloseTimer
            // before B fires makes it 3, and B returns too.
            closeTimerSequence++;
            sequence = closeTimerSequence;
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int actualSequence;
                synchronized (closeTimerLock) {
                    actualSequence = closeTimerSequence;
                }

                if (actualSequence != sequence) {
                    // outdated timer
                    trace("onDelayConnectionClose() / timer / outdated / ignore");
                    return;
                }

                trace("onDelayConnectionClose() / timer / closeConnectionIfNeeded");
                // The timer thread takes the instance lock here, so the close waits for any
                // running callback.
                closeConnectionIfNeeded();
            }
        };

        TimerScheduler.scheduleAfter(task, DateUtils.secondsToMilliseconds(15));
    }

    public void cancelCloseTimer() {
        trace("cancelCloseTimer()");

        synchronized (closeTimerLock) {
            // Outdates pending timers without removing them; each still fires after 15 seconds and
            // returns early.
            closeTimerSequence++;
        }
    }

    /**
     * Not synchronized, and ignores the mode, the combined inbox and the network state, so the
     * ensure command is always sent.
     */
    public void onForceOpenConnection() {
        trace("onForceOpenConnection() / ensureConnection");
        ensureConnection();
    }
}
