/*
 * Owns the MailOperations target for one account and routes its requests. getTarget creates that
 * target once. A combined account gets a factory session, and every other account gets an
 * OfflineMailboxSession around an error session. refresh replaces the inner session with a freshly
 * started remote one and queues playCommands. On MessagingException it attaches an error session
 * and marks the account disconnected. onError also swaps in an error session. All other request
 * types go to MailRequestRouter. connectionState reports each mode change.
 */
package com.elmelia.service;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.AccountTypes;
import com.elmelia.StoreConnectionPool;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.connection2.ConnectionMode;
import com.elmelia.connection2.ConnectionMonitor;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.offlinecache.OfflineFolder;
import com.elmelia.offlinecache.OfflineFolderWithResults;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.offline.OfflineMailboxSession;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;
import com.elmelia.second.SessionListener;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.imap.ImapSession;

import javax.mail.MessagingException;

/**
 * Controller for one account. Combined accounts use a session from the factory directly. Other
 * accounts wrap an offline session in OfflineMailboxSession, and refresh swaps the inner session.
 */
public class SessionController implements ServiceOperation {
    /**
     * Assigned only in getTarget. For non-combined accounts it keeps the same wrapper, and only
     * the wrapper's inner session is swapped.
     */
    private MailOperations remoteSession;
    private String accountEmail;
    private final AccountRecord account;
    private ConnectionMonitor connectionState;
    /**
     * Decides whether the account is combined and which error-session class createErrorSession
     * uses.
     */
    private String protocol;
    private EventBus serviceLocator;
    /**
     * Handed to an ImapSession as its folder cache. Its connections are closed before each new
     * remote session starts.
     */
    private StoreConnectionPool offlineSession;
    private MailRequestRouter commandHandler;
    private ProviderSettings providerSettings;
    private ProviderLookup providers;
    private SessionFactory sessionFactory;

    /**
     * protocol and commandHandler are set before getTarget runs at the end, because isOffline
     * reads protocol.
     */
    public SessionController(AccountRecord account,
                             SessionFactory connectionPolicy,
                             ProviderLookup providers) {
        this.accountEmail = account.email;
        this.account = account;
        this.providers = providers;
        this.sessionFactory = connectionPolicy;
        protocol = this.providers.protocolFor(account.email);
        connectionState = ConnectionMonitor.forAccount(account.email);
        providerSettings = this.providers.findProviderPair(account.email).incoming;
        offlineSession = new StoreConnectionPool(account, providerSettings);
        serviceLocator = ServiceLocator.get(EventBus.class);
        commandHandler = new MailRequestRouter(this);
        getTarget();
    }

    private void refreshOfflineSession(MailOperations session) throws MessagingException {
        try {
            logDiag("refreshOfflineSession().1");
            logDiag("refreshOfflineSession().2");
            // The old inner session is unregistered and disconnected before a new one is created.
            closeSession(session);

            logDiag("refreshOfflineSession().3");
            MailOperations remoteSession = createRemoteSession();
            attachSession(session, remoteSession);

            logDiag("refreshOfflineSession().4");
            this.remoteSession.start();

            logDiag("refreshOfflineSession().5");
            connectionState.setMode(ConnectionMode.Connected);
            logDiag("refreshOfflineSession().6");

            // Only after connecting is a playCommands task queued for the account, with
            // AppHelper.errorListener as its error listener.
            ServiceFacade serviceFacade = new ServiceFacade(account.email);
            logDiag("refreshOfflineSession().7");
            serviceFacade.addTask(CommandFactory.playCommands(),
                    AppHelper.errorListener);
            logDiag("refreshOfflineSession().8");
        } catch (MessagingException e) {
            if (Track.isEnabled("Diagnostic")) {
                Track.it(e);
                Track.me("Diagnostic", "Failure: %s", ExceptionUtils2.describeException((Throwable) e));
            }
            logDiag("refreshOfflineSession().9");
            closeSession(session);
            MailOperations errorSession = createErrorSession(e);
            attachSession(session, errorSession);
            connectionState.setModeWithError(ConnectionMode.Disconnected, e);
            throw e;
        }
    }

    private void attachSession(MailOperations session, MailOperations remoteSession) {
        // The cast requires the target to be an OfflineMailboxSession, which holds only for non-combined
        // accounts.
        OfflineMailboxSession offlineSession = (OfflineMailboxSession) session;
        offlineSession.setSession(remoteSession);
        // Attaching an OfflineFolder, such as the error session of a non-POP3 account, also sets
        // the mode to Disconnected.
        if (AppHelper.isInstanceUnwrapped(remoteSession, OfflineFolder.class)) {
            connectionState.setMode(ConnectionMode.Disconnected);
        }
    }

    /**
     * The inner session is closed first, then the wrapper's own disconnect runs with failures
     * logged, and finally an error session carrying e is attached. RemoteMailService passes null
     * for e.
     */
    private void disconnectSession(MailOperations session, Exception e) {
        closeSession(session);
        try {
            session.disconnect();
        } catch (MessagingException e1) {
            Track.it(e1);
        }
        MailOperations errorSession = createErrorSession(e);
        attachSession(session, errorSession);
    }

    /**
     * Returns before formatting when the Diagnostic channel is off. logDiag("x") for a@b logs
     * "[SessionController] x, email = a@b".
     */
    private void logDiag(String format, Object... p) {
        if (Track.isDisabled("Diagnostic")) {
            return;
        }
        Track.me("Diagnostic", "[SessionController] %s, email = %s", String.format(format, p), accountEmail);
    }

    /**
     * The new wrapper is announced to SessionListener as soon as it exists.
     */
    private OfflineMailboxSession wrapSession(MailOperations remoteSession) {
        OfflineMailboxSession result = new OfflineMailboxSession(account, remoteSession);
        serviceLocator.get(SessionListener.class).onSession(account.email, result);
        return result;
    }

    private MailOperations createErrorSession(Exception e1) {
        // POP3 accounts get OfflineFolderWithResults, and all other protocols get OfflineFolder.
        return AccountTypes.pop3Protocol.equals(protocol) ? new OfflineFolderWithResults(
                account.email, e1) : new OfflineFolder(account.email, e1);
    }

    /**
     * The registry entry is removed before disconnect. Close failures are logged, not thrown.
     */
    private void closeSession(MailOperations session) {
        MailOperations s2 = unwrapSession(session);
        // Nothing happens when the wrapper holds no inner session.
        if (s2 != null) {
            SessionRegistry registry = ServiceLocator.get(SessionRegistry.class);
            registry.removeSession(accountEmail);
            try {
                s2.disconnect();
            } catch (MessagingException e1) {
                Track.it(e1);
            }
        }
    }

    private MailOperations newSession() {
        return sessionFactory.createSession(account);
    }

    /**
     * Like attachSession, this cast holds only for non-combined accounts.
     */
    private MailOperations unwrapSession(MailOperations session) {
        OfflineMailboxSession s = (OfflineMailboxSession) session;
        return s.getSession();
    }

    /**
     * Sets the mode to Connecting first. A start failure propagates as MessagingException to the
     * catch block in refreshOfflineSession.
     */
    private MailOperations createRemoteSession() throws MessagingException {
        logDiag("createRemoteSession().1");
        connectionState.setMode(ConnectionMode.Connecting);
        logDiag("createRemoteSession().2");
        MailOperations session = sessionFactory.createSession(account);

        logDiag("createRemoteSession().3");
        if (AppHelper.isInstanceUnwrapped(session, ImapSession.class)) {
            ((ImapSession) session).setFolderCache(offlineSession);
        }

        logDiag("createRemoteSession().4");
        if (offlineSession != null) {
            offlineSession.closeAll();
        }

        logDiag("createRemoteSession().5");
        session.start();

        logDiag("createRemoteSession().7");
        return session;
    }

    /**
     * A null exception gives the initial offline target used by getTarget.
     */
    private MailOperations createOfflineSession() {
        return createErrorSession((Exception) null);
    }

    /**
     * Returns true exactly for combined protocols. Such accounts skip wrapping, the refresh swap
     * and onError handling.
     */
    private boolean isOffline() {
        if (AccountTypes.isCombined(protocol)) {
            return true;
        }
        return false;
    }

    @Override
    public Task execute(Task request) throws Exception {
        // Refresh is handled here. Every other type goes to MailRequestRouter.
        if (request.type == TaskType.Refresh) {
            return refresh();
        }

        return commandHandler.handle(request);
    }

    @Override
    public String getAccountEmail() {
        return account.email;
    }

    @Override
    public void onError(Exception e) {
        MailOperations session = remoteSession;
        if (session == null) {
            return;
        }

        if (!isOffline()) {
            disconnectSession(session, e);
        }
    }

    @Override
    public MailOperations getTarget() {
        // After creation the mode is set to Disconnected, whichever kind of session was made.
        if (remoteSession == null) {
            if (isOffline()) {
                MailOperations session2 = newSession();
                remoteSession = session2;
            } else {
                remoteSession = wrapSession(createOfflineSession());
            }
            connectionState.setMode(ConnectionMode.Disconnected);
        }

        return remoteSession;
    }


    /**
     * SessionListener is told about remoteSession only after a successful swap. A refresh failure
     * throws before that point.
     */
    protected Task refresh() throws Exception {
        logDiag("onRefresh().1");
        MailOperations session = getTarget();
        logDiag("onRefresh().2");

        if (!isOffline()) {
            logDiag("onRefresh().3");
            refreshOfflineSession(session);
            logDiag("onRefresh().4");
        }

        logDiag("onRefresh().5");
        serviceLocator.get(SessionListener.class).onSession(account.email,
                remoteSession);
        logDiag("onRefresh().6");

        return MailRequests.refreshRequest();
    }

}
