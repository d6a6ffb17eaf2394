/*
 * Decides, for one account, when its mail connection is opened, kept or closed and when mail is
 * checked. Handlers for account start, network up and down, preference changes, recovery and
 * mailbox enter or exit read the account's policy. The policy gives one mode for Wi‑Fi, one for
 * other networks, and a check interval. The handlers turn these into connection tasks submitted to
 * the channel, and publish the wanted connected state through ConnectionStateSetter. Most handlers
 * are synchronized and skip their work while the account is suspended. They share inMailbox,
 * retryTask, lastDisconnectTime and lastCheckTime.
 */
package com.elmelia.connection;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkState;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.MailTasks;
import com.google.inject.Inject;
import com.elmelia.AccountTracker;
import com.elmelia.ProtocolTypes;
import com.elmelia.Task;
import com.elmelia.TimerScheduler;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.tasks.background.TaskPriority;
import com.elmelia.parsing.MailUtils;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.rules.RuleKey;
import com.elmelia.second.AccountNameCache;
import com.elmelia.second.MessageFlags;
import com.elmelia.taskqueue.Channel;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

public class ConnectionManager {
    private final String email;
    private Channel channel;
    private EventDispatcher eventBus;
    /**
     * Null until the first check, which makes the first interval test pass.
     */
    private Date lastCheckTime;
    private ConnectionPolicies policies;
    private NetworkState networkState;
    /**
     * Pending delayed reconnect on a non-Wi‑Fi network. New connect and disconnect events cancel
     * it, and onConnectionRetry clears it.
     */
    private TimerTask retryTask;
    /**
     * Starts at the epoch, so the first non-Wi‑Fi connect is far more than 100 seconds later and
     * retries at once.
     */
    private Date lastDisconnectTime = new Date(0);
    /**
     * Set by onEnterMailbox and onExitMailbox; while true, a close-on-idle policy still keeps the
     * connection.
     */
    private boolean inMailbox;
    private AccountNameCache secondaryAccounts;
    /**
     * Protocol string from the provider lookup; doCheckMail uses it to decide whether to refresh
     * the session first.
     */
    private final String accountId;

    @Inject
    public ConnectionManager(String email, Channel channel, NetworkState networkState, ProviderLookup providerService) {
        this.email = email;
        this.networkState = networkState;

        this.channel = channel;
        accountId = resolveProtocol(email, providerService);

        secondaryAccounts = ServiceLocator.get(AccountNameCache.class);
        policies = ServiceLocator.get(ConnectionPolicies.class);
        eventBus = ServiceLocator.get(EventDispatcher.class);
    }

    private String resolveProtocol(String email, ProviderLookup providerService) {
        return providerService.protocolFor(email);
    }

    /**
     * Opens a connection only when the current network's mode is KEEP_OPEN, then publishes the
     * resulting state; while suspended, nothing happens.
     */
    public synchronized void onAccountStarted() {
        log("onAccountStarted");

        boolean isWifi = isWifi();
        if (isSuspended()) {
        } else {
            if (isConnectMode(isWifi)) {
                ensureConnection();
            }
            applyConnectionPolicy();
            log("onAccountStarted.2");
        }
    }

    /**
     * True only when not suspended and either the current network's mode is KEEP_OPEN or the user
     * is in the mailbox.
     */
    public synchronized boolean shouldMonitorChanges() {
        boolean r = false;
        log("shouldMonitorChanges");

        boolean isWifi = isWifi();
        log("shouldMonitorChanges.1");

        if (isSuspended()) {
            log("shouldMonitorChanges.2");
        } else {
            log("shouldMonitorChanges.3");
            if (isConnectMode(isWifi) || isInMailbox()) {
                r = true;
            }
        }
        return r;
    }

    public synchronized void onNetworkConnected() {
        log("onNetworkConnected");

        boolean isWifi = isWifi();
        if (isSuspended()) {
        } else {
            // Any pending delayed retry is cancelled, so at most one is scheduled at a time.
            if (retryTask != null) {
                retryTask.cancel();
            }
            if (isConnectMode(isWifi) || isInMailbox()) {
                // On Wi‑Fi the connection is requested at once, with no delay after a disconnect.
                if (isWifi) {
                    connectIfNotConnected();
                } else {
                    // Off wifi, a retry soon after a disconnect is postponed.
                    Date now = new Date();
                    long delta = DateUtils2.toSeconds(DateUtils2.diff(now, lastDisconnectTime));
                    // Example: a disconnect 30 seconds ago gives delta 30, so a RecoveryTask is
                    // scheduled for 70 seconds later. At 100 seconds or more the retry runs now.
                    if (delta >= 100) {
                        onConnectionRetry();
                    } else {
                        retryTask = new RecoveryTask(this);
                        TimerTask timerTask = retryTask;
                        TimerScheduler.schedule(timerTask, DateUtils2.fromSeconds((int) (100 - delta)));
                    }
                }
            }
        }
    }

    /**
     * The network is checked again because it may have changed since the retry was planned. The
     * retry gives up if the network is down or is now Wi‑Fi. Past that point isWifi2 is false, so
     * the non-Wi‑Fi mode decides.
     */
    protected synchronized void onConnectionRetry() {
        try {
            if (networkState.isDisconnected()) {
                return;
            }
            boolean isWifi2 = networkState.isWifi();
            if (isWifi2) {
                return;
            }
            if (isConnectMode(isWifi2) || isInMailbox()) {
                connectIfNotConnected();
            }
        } finally {
            // Clears the slot on every path, early returns included, so a later connect event can
            // schedule a new retry.
            retryTask = null;
        }
    }

    public synchronized void onNetworkDisconnected() {
        log("onNetworkDisconnected");

        if (isSuspended()) {
        } else {
            // Queues a close that carries a NetworkDisconnectedException.
            closeSession();
            boolean isWifi = networkState.isWifi();
            // Only disconnects off Wi‑Fi are timed, so only they delay a later non-Wi‑Fi
            // reconnect.
            if (!isWifi) {
                lastDisconnectTime = new Date();
            }
            if (retryTask != null) {
                retryTask.cancel();
                retryTask = null;
            }
        }
    }

    public synchronized void onPrefsChanged() {
        log("onPrefsChanged");

        boolean isWifi = isWifi();

        if (isSuspended()) {
        } else {
            // KEEP_OPEN connects. Otherwise the session is closed only under CLOSE_ON_IDLE and
            // only when the user is outside the mailbox.
            if (isConnectMode(isWifi)) {
                ensureConnection();
            } else if (isCloseMode(isWifi) && isOutsideMailbox()) {
                closeSession();
            }

            applyConnectionPolicy();
            log("onPrefsChanged.2");
        }
    }

    /**
     * Reconnects when the mode is KEEP_OPEN or the user is in the mailbox; this handler never
     * closes a connection.
     */
    public synchronized void onTimeToRecover() {
        log("onTimeToRecover");

        boolean isWifi = isWifi();

        if (isSuspended()) {
        } else {
            if (isConnectMode(isWifi)) {
                ensureConnection();
            } else if (isInMailbox()) {
                ensureConnection();
            }

            log("onTimeToRecover.2");
        }
    }

    /**
     * Regular check that honours the policy interval.
     */
    public void checkMail() {
        doCheckMail(false);
    }

    void doCheckMail(boolean ignoreInterval) {
        log("onCheckMail");
        Track.me("Power", "[%s] checkMailInterval", email);
        try {
            if (isSuspended()) {
                return;
            }

            // With ignoreInterval false, a check runs only once the policy interval has passed
            // since lastCheckTime.
            boolean continueProcessing = shouldCheckMail(ignoreInterval);
            if (!continueProcessing) {
                Track.me("Power", "[%s] checkMailInterval, should NOT check mail", email);
                return;
            }

            try {
                // For these protocols the session is refreshed before the sync task starts.
                boolean isPop3Protocol = ProtocolTypes.isPop3OrTestOrEws(accountId);
                if (isPop3Protocol) {
                    Track.me("Power", "[%s] checkMailInterval, isPull, refresh", email);
                    refreshSession();
                }

                MessageFlags folderSets = MessageFlags.load(email);

                SyncTask task = new SyncTask(this, email, folderSets);

                task.start(TaskPriority.NORMAL);
            } finally {
                // Set even when starting the task throws, so a failed attempt still restarts the
                // interval. An early return for suspension or interval leaves it unchanged.
                lastCheckTime = new Date();
            }
        } finally {
            Track.me("Power", "[%s] checkMailInterval / exit", email);
        }
    }

    private boolean shouldCheckMail(boolean ignoreInterval) {
        boolean continueProcessing;

        continueProcessing = ignoreInterval || isCheckIntervalElapsed();

        return continueProcessing;
    }

    /**
     * Starts the forced check at HIGH priority, ahead of the NORMAL-priority regular sync.
     */
    public synchronized void onRefresh() {
        log("onRefresh");

        RefreshTask task = new RefreshTask(this);

        task.start(TaskPriority.HIGH);
    }

    /**
     * Has no suspension check; SyncTask calls it when its run ends.
     */
    public synchronized void closeConnectionIfNeeded() {
        log("closeConnectionIfNeeded");

        boolean isWifi = isWifi();
        if (isCloseMode(isWifi) && isOutsideMailbox()) {
            closeSession();
        }
    }

    public synchronized void onExitMailbox() {
        log("onExitMailbox");

        boolean isWifi = isWifi();
        // Cleared before the mode test, so the outside-mailbox checks made later in this call
        // already see the user as outside.
        inMailbox = false;

        // While suspended, the exit is passed on to the managers of the secondary accounts instead
        // of closing this connection.
        if (isSuspended()) {
            exitAll();
        } else {
            if (isCloseMode(isWifi)) {
                closeSession();
            }
        }
        // Runs in both branches, but does nothing while suspended.
        applyConnectionPolicy();
    }

    public synchronized void onEnterMailbox() {
        log("onEnterMailbox");

        inMailbox = true;

        if (isSuspended()) {
            enterAll();
        } else {
            // Entering the mailbox connects whatever the mode, so close-on-idle accounts also
            // connect while the user is inside.
            ensureConnection();
        }
        applyConnectionPolicy();
        log("onEnterMailbox.2");
    }

    private boolean isInMailbox() {
        return inMailbox;
    }

    private boolean isOutsideMailbox() {
        return !isInMailbox();
    }

    private void refreshSession() {
        log("refresh");
        Task task = MailTasks.refreshAll();
        enqueueRequest(task);
    }

    private void closeSession() {
        log("closeSession");
        Task task = MailTasks.closeConnectionWithError(new NetworkDisconnectedException());
        enqueueRequest(task);
    }

    private void connectIfNotConnected() {
        if (!networkState.isDisconnected()) {
            ensureConnection();
            // The ready event is raised right after the connect request is submitted, not after
            // any result arrives.
            eventBus.raise(ConnectionReadyCallback.class).onReady();
        }
    }

    private void ensureConnection() {
        log("ensureConnection");
        Task task = MailTasks.ensureConnectionTask();
        enqueueRequest(task);
        log("ensureConnection.2");
    }

    private void enqueueRequest(Task task) {
        enqueueForAccount(email, task);
    }

    /**
     * Stamps the task with the account and gives each submission its own RequestCallback.
     */
    private void enqueueForAccount(String email, Task task) {
        task.email = email;
        RequestCallback callback = new RequestCallback(this);
        channel.submit(task, callback);
    }

    /**
     * True only when the mode for the current network (first for Wi‑Fi, second otherwise) equals
     * CLOSE_ON_IDLE.
     */
    private boolean isCloseMode(boolean isWifi) {
        boolean r = true;
        if (isWifi) {
            if (getPolicy().first != ConnectionModes.CLOSE_ON_IDLE) {
                r = false;
            }
        } else {
            if (getPolicy().second != ConnectionModes.CLOSE_ON_IDLE) {
                r = false;
            }
        }
        return r;
    }

    /**
     * Example: with first = KEEP_OPEN and second = CLOSE_ON_IDLE, this is true on Wi‑Fi, while
     * isCloseMode is true elsewhere.
     */
    private boolean isConnectMode(boolean isWifi) {
        boolean r = true;
        RuleKey policy = getPolicy();
        if (isWifi) {
            if (policy.first != ConnectionModes.KEEP_OPEN) {
                r = false;
            }
        } else {
            if (policy.second != ConnectionModes.KEEP_OPEN) {
                r = false;
            }
        }
        return r;
    }

    /**
     * Reads the policy again on every call, so preference changes take effect on the next
     * decision; per the log labels, first is the Wi‑Fi mode, second the other mode and fourth the
     * interval.
     */
    private RuleKey getPolicy() {
        log("getPolicy.1");
        RuleKey policy = policies.getPolicy(email);
        log("getPolicy.2");
        log("  connectionModeOnWifi: %s", policy.first);
        log("  connectionMode: %s", policy.second);
        log("  checkMailInterval: %s", policy.fourth);
        return policy;
    }

    private boolean isSuspended() {
        boolean r = MailUtils.isSuspended(email);
        return r;
    }

    /**
     * Managers are looked up through AccountTracker for each name in the secondary account cache.
     */
    private void enterAll() {
        for (ConnectionManager m : getSecondaryManagers()) {
            m.onEnterMailbox();
        }
    }

    private void exitAll() {
        for (ConnectionManager m : getSecondaryManagers()) {
            m.onExitMailbox();
        }
    }

    private ArrayList<ConnectionManager> getSecondaryManagers() {
        ArrayList<ConnectionManager> r = new ArrayList<ConnectionManager>();
        String[] emails = secondaryAccounts.getAccountNames();
        for (String email : emails) {
            ConnectionManager m = AccountTracker.get(email, ConnectionManager.class);
            r.add(m);
        }
        return r;
    }

    private void log(String format, Object... args) {
        String msg = args.length == 0 ? format : String.format(format, args);
        Track.me("ConnectionManagement", "ConnectionManagement, %s, email = %s", msg, email);
    }

    /**
     * A mode must be KEEP_OPEN or CLOSE_ON_IDLE, otherwise this throws. KEEP_OPEN publishes
     * connected. CLOSE_ON_IDLE publishes connected only while the user is in the mailbox.
     */
    private void applyConnectionPolicy() {
        boolean isWifi = isWifi();

        if (isSuspended()) {
        } else {
            if (isConnectMode(isWifi)) {
                setConnectionState(true);
            } else if (isCloseMode(isWifi)) {
                if (isOutsideMailbox()) {
                    setConnectionState(false);
                } else {
                    setConnectionState(true);
                }
            } else {
                throw new RuntimeException("Unexpected");
            }
        }
    }

    private void setConnectionState(boolean isConnected) {
        ConnectionStateSetter o = eventBus.raise(ConnectionStateSetter.class);
        o.setState(email, isConnected);
    }

    /**
     * Example: with an interval of 15 and a last check 20 minutes ago, 20 >= 15 gives true. A
     * first check (no lastCheckTime) yields Integer.MAX_VALUE and passes.
     */
    protected boolean isCheckIntervalElapsed() {
        boolean r;
        RuleKey rules = getPolicy();

        long minutes = rules.fourth;
        // -1 means the interval check is off
        if (minutes == -1) {
            r = false;
            return r;
        }

        long ms = getTimeSinceLastCheck();
        // Despite its name, ms holds whole minutes from getTimeSinceLastCheck, which matches the
        // minutes of the policy.
        r = ms >= minutes;
        return r;
    }

    private long getTimeSinceLastCheck() {
        Date now = new Date();
        long ms = lastCheckTime == null ? Integer.MAX_VALUE : DateUtils2.toMinutes(DateUtils2.diff(now, lastCheckTime));
        return ms;
    }

    /**
     * Reads the Wi‑Fi state through MailUtils, while onConnectionRetry and onNetworkDisconnected
     * ask networkState.
     */
    private boolean isWifi() {
        return MailUtils.isWifi();
    }
}
