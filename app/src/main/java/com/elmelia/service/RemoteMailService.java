/*
 * Routes Task requests to a controller chosen per account email, or to LocalSessionController.
 * dispatch looks up request.folderName as the key in the sessions map, runs the request and
 * returns any exception as an error copy of the request. When the response has isCancelled set, it
 * also starts a background refresh. closeAll reconciles the map with the account list, and stop
 * empties it. Removed controllers get onError(null) outside the locks. closeAll and stop both take
 * lock before the sessions monitor, so they never interleave.
 */
package com.elmelia.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.google.inject.Inject;
import com.elmelia.AccountCallback;
import com.elmelia.InstanceRegistry;
import com.elmelia.ServiceHolder;
import com.elmelia.Task;
import com.elmelia.listeners.ListenerSet;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderLookup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one SessionControllerWithState per account email. Requests without a folder, or encrypted
 * ones, go to the LocalSessionController instead.
 */
public class RemoteMailService {

    /**
     * Serialises closeAll and stop. It is always taken before the sessions monitor.
     */
    private final Object lock = new Object();

    /**
     * Keyed by account email and guarded by its own monitor in reconcileSessions, getSession and
     * stop.
     */
    private HashMap<String, SessionControllerWithState> sessions = new HashMap<String, SessionControllerWithState>();
    private ProviderLookup providers;
    private AccountManager2 accounts;
    /**
     * Used only to look up AccountCallback for newly created sessions.
     */
    private EventBus serviceLocator;
    private SessionFactory connectionPolicy;
    private ListenerSet<ServiceCallback> listeners = new ListenerSet<ServiceCallback>();

    @Inject
    public RemoteMailService(EventBus serviceLocator, AccountManager2 accounts, SessionFactory connectionPolicy, ProviderLookup providers) {
        this.serviceLocator = serviceLocator;
        this.accounts = accounts;
        this.connectionPolicy = connectionPolicy;
        this.providers = providers;
    }

    /**
     * Also publishes the controller into ServiceHolder for the account email before wrapping it
     * with its state.
     */
    private SessionControllerWithState createSession(AccountRecord account, SessionFactory connectionPolicy2) {
        SessionController sessionController = new SessionController(account,
                connectionPolicy2, providers);
        ServiceHolder.getInstance(account.email).service = sessionController;
        return new SessionControllerWithState(sessionController, account);
    }

    /**
     * Builds a refresh Task for the same folder and hands it to refreshAsync, which runs dispatch
     * on a new thread.
     */
    private void asyncRefresh(String folderName, ServiceOperation remoteSession) {
        Track.it("[RemoteMailService] asyncRefresh", "SessionController");
        Task request = CommandFactory.refresh();
        request.folderName = folderName;
        refreshAsync(request);
    }

    /**
     * The request's folderName serves as the key for the session lookup.
     */
    private ServiceOperation findSession(Task request) throws Exception {
        String mailbox = request.folderName;
        boolean isEncrypted = request.isEncrypted;
        return getSession(mailbox, isEncrypted);
    }

    /**
     * Check changed account list and recreates sessions accordingly.
     */
    private void reconcileSessions() {
        // The account snapshot is built before the lock is taken. If two accounts share an email,
        // the later one wins.
        final HashMap<String, AccountRecord> list = new HashMap<String, AccountRecord>();
        for (AccountRecord account : accounts.listWithCombined()) {
            list.put(account.email, account);
        }
        final ArrayList<ServiceOperation> removed = new ArrayList<ServiceOperation>();
        final ArrayList<ServiceOperation> created = new ArrayList<ServiceOperation>();

        synchronized (sessions) {
            for (String accountEmail : list.keySet()) {
                if (sessions.containsKey(accountEmail)) {
                    // exists
                } else {
                    // add
                    InstanceRegistry.getRegistryEntry(accountEmail);
                    AccountRecord account = list.get(accountEmail);
                    SessionControllerWithState session = createSession(account, connectionPolicy);
                    sessions.put(accountEmail, session);
                    created.add(session);
                }
            }

            // The keys are copied to an array so that removing entries does not disturb the
            // iteration. For example, accounts {a,b} against a map {b,c} create a, keep b and
            // remove c.
            for (String accountEmail : sessions.keySet().toArray(new String[]{})) {
                // remove sessions
                if (list.containsKey(accountEmail)) {
                    // exists
                } else {
                    removed.add(sessions.remove(accountEmail));
                }
            }
        }

        // Notifications run on a new thread after the lock is released. A failure for one session
        // is logged and does not stop the others.
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                for (ServiceOperation s : removed) {
                    try {
                        s.onError(null);
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
                for (ServiceOperation s : created) {
                    String accountEmail = s.getAccountEmail();
                    try {
                        AccountCallback callback = serviceLocator.get(AccountCallback.class);
                        callback.onEvent(accountEmail);
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
            }
        });
    }

    private void refreshAsync(final Task request) {
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
    }

    /**
     * Never throws for a failed request: any exception becomes CommandFactory.copyWithError. The
     * finally block logs the exit on every path.
     */
    public Task dispatch(Task request) {
        Track.it("RemoteMailService, => call, type = " + request.type, "Speed");
        try {
            ServiceOperation session = findSession(request);
            Task response = session.execute(request);
            // refresh in the background when the response asks for it
            if (response.isCancelled) {
                asyncRefresh(request.folderName, session);
            }
            return response;
        } catch (Exception ex) {
            return CommandFactory.copyWithError(request, ex);
        } finally {
            Track.it("RemoteMailService, <= call, type = " + request.type, "Speed");
        }

    }

    /**
     * A null mailbox or an encrypted request goes to the LocalSessionController from
     * ServiceLocator. An unknown mailbox throws ClosedButYouAreStillCalling, which dispatch turns
     * into an error response.
     */
    public ServiceOperation getSession(String mailbox, boolean isEncrypted)
            throws Exception {
        ServiceOperation session;
        if (mailbox == null || isEncrypted) {
            session = LocalSessionController.getInstance();
        } else {
            synchronized (sessions) {
                session = sessions.get(mailbox);
                if (session == null) {
                    throw new ClosedButYouAreStillCalling();
                }
            }
        }
        return session;
    }

    /**
     * The map is copied and cleared under both locks, in the same order closeAll uses.
     * onError(null) then runs outside them, and each failure is only logged.
     */
    public void stop() {
        final ArrayList<ServiceOperation> removed;
        synchronized (lock) {
            synchronized (sessions) {
                removed = new ArrayList<ServiceOperation>(sessions.values());
                sessions.clear();
            }
        }
        for (ServiceOperation s : removed) {
            try {
                s.onError(null);
            } catch (Exception e) {
                Track.it(e);
            }
        }
    }

    public void addListener(ServiceCallback listener) {
        listeners.add(listener);
    }

    /**
     * Runs reconcileSessions under lock, which creates and removes controllers to match the
     * account list.
     */
    public void closeAll() {
        synchronized (lock) {
            reconcileSessions();
        }
    }

    public void removeListener(ServiceCallback listener) {
        listeners.remove(listener);
    }
}
