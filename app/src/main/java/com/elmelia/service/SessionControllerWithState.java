/*
 * Sits in front of one account's SessionController and decides how each request runs. Close,
 * ensure-connection and refresh requests become an onError call, a noop probe or a refreshAll
 * request. Every other request is executed and, depending on protocol and exception, recovered by
 * marking the ConnectionMonitor Connecting, re-establishing the connection and running the request
 * once more. Protocol checks use an account key taken at construction from the email's display
 * name. The ServiceOperation methods route back through the synchronized call.
 */
package com.elmelia.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.ProtocolTypes;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.models.Account;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.MailOperations;
import com.elmelia.second.imap.SoftConnectException;

/**
 * Wraps a SessionController with per-account connection state. call is synchronized, so only one
 * request at a time goes through the delegate from this wrapper.
 */
public class SessionControllerWithState implements SessionController2, ServiceOperation {
    private final SessionController delegate;
    private final String email;
    private final String accountKey;
    private final ConnectionMonitor connectionState;

    public SessionControllerWithState(SessionController delegate, Account account) {
        this.delegate = delegate;
        this.email = account.email;
        this.accountKey = resolveAccount(account.email);
        // forEmail shares one ConnectionMonitor per email string, so every controller for the same
        // email drives the same mode and retry timer.
        this.connectionState = ConnectionMonitor.forEmail(account.email);
    }

    @Override
    public synchronized Task call(Task request) throws Exception {
        Track.me("Channel", "SessionControllerWithState, call(type = %s, email = %s)", request.type, request.email);

        // Example: Refresh returns the delegate's refreshAll result, while EnsureConnection always
        // returns a new ensureConnection Task, even when the noop failed and the connection had to
        // be re-established.
        return request.type == TaskType.CloseConnection ? disconnectWith(request.error)
                : request.type == TaskType.EnsureConnection ? noop()
                : request.type == TaskType.Refresh ? callEnsureConnection() : callWithRecovery(request);
    }

    /**
     * A failed call is retried at most once; a failure on the retry propagates to the caller.
     * Setting Connecting first moves ConnectionMonitor out of Disconnected, which stops its retry
     * timer.
     */
    private Task callWithRecovery(Task request) throws Exception {
        Task result;
        try {
            result = delegate.execute(request);
        } catch (Exception e) {
            Track.it("[SessionController] exception, " + e.getClass().getName(), "SessionController");
            if (shouldRecover()) {
                // For IMAP after a disconnect, the connection is re-established first and then the
                // request is repeated. An exception from either step propagates without a
                // disconnect.
                if (e instanceof DisconnectedException) {
                    connectionState.setMode(ConnectionMode.Connecting);
                    callEnsureConnection();
                    result = delegate.execute(request);
                } else if (e instanceof SoftConnectException) {
                    disconnectWith(e);
                    throw e;
                } else {
                    if (canRetry(request, e)) {
                        connectionState.setMode(ConnectionMode.Connecting);
                        // Other retryable IMAP failures are repeated without re-establishing the
                        // connection, and a second failure also disconnects before the exception
                        // is rethrown.
                        result = callAndNotify(request);
                    } else {
                        throw e;
                    }
                }
            } else {
                // Non-IMAP accounts retry only what canRetry allows, and they always re-establish
                // the connection first.
                if (canRetry(request, e)) {
                    connectionState.setMode(ConnectionMode.Connecting);
                    callEnsureConnection();
                    result = delegate.execute(request);
                } else {
                    throw e;
                }
            }
        }
        return result;
    }

    private Task callAndNotify(Task request) throws Exception {
        try {
            return delegate.execute(request);
        } catch (Exception e) {
            disconnectWith(e);
            throw e;
        }
    }

    private boolean shouldRecover() {
        return ProtocolTypes.isImap(accountKey);
    }

    /**
     * WebDAV and EWS accounts never retry. For other accounts a retry is allowed for an error that
     * Exceptions.isConnectionError accepts, for a DisconnectedException on SaveAttachment,
     * SaveAsEml or LoadMore requests, and for any exception that MailUtils.isConnectionException
     * accepts.
     */
    private boolean canRetry(Task task, Exception e) {
        boolean result = false;
        if (!ProtocolTypes.isWebDavOrEws(accountKey)) {
            if (isTransient(e)) {
                result = true;
            } else {
                if (e instanceof DisconnectedException) {
                    // can retry on expected disconnects.
                    if (task.type == TaskType.SaveAttachment) {
                        return true;
                    }
                    if (task.type == TaskType.SaveAsEml) {
                        return true;
                    }
                    if (task.type == TaskType.LoadMore) {
                        return true;
                    }
                }
                if (MailUtils.isConnectionException(e)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * A failed noop leads to one ensure-connection request. If that fails too, the exception
     * reaches the caller.
     */
    private Task noop() throws Exception {
        try {
            Track.me("Diagnostic", "noop, %s", email);
            delegate.execute(newNoopRequest());
            Track.me("Diagnostic", "noop is ok, %s", email);
        } catch (Exception e) {
            Track.me("Diagnostic", "recover connection, %s", email);
            callEnsureConnection();
        }
        return MailTaskFactory.ensureConnection();
    }

    private Task disconnectWith(Exception e) {
        // close also reports through onError, but only this path returns a closeConnection Task
        // for call.
        delegate.onError(e);
        return MailTaskFactory.closeConnection();
    }

    @Override
    public void close(Exception e) {
        Track.it("[SessionControllerWithState] close.", "RecoverTimer");
        delegate.onError(e);
    }

    @Override
    public MailOperations getSession() {
        // This wrapper exposes no channel; callers must go through call.
        throw new RuntimeException();
    }

    @Override
    public String getAccountName() {
        return delegate.getAccountEmail();
    }

    private boolean isTransient(Exception e) {
        return Exceptions.isConnectionError(e);
    }

    private Task callEnsureConnection() throws Exception {
        return delegate.execute(newEnsureRequest());
    }

    private Task newEnsureRequest() {
        // Setting the email ties the refreshAll request to this account.
        Task task = MailTasks.refreshAll();
        task.email = email;
        return task;
    }

    private Task newNoopRequest() {
        Task task = MailTasks.noopTask();
        task.email = email;
        return task;
    }

    private String resolveAccount(String email) {
        String result = null;

        try {
            // Any exception leaves the key null, and shouldRecover and canRetry then check null.
            result = com.elmelia.mailparse.MailUtils.getDisplayNameOf(email);
        } catch (Exception ignored) {
        }

        return result;
    }

    /*
     * The same controller under the names the 001 callers (ServiceOperation) use.
     */

    @Override
    public Task execute(Task request) throws Exception {
        // Goes back through call, so it takes the same lock and follows the same dispatch.
        return call(request);
    }

    @Override
    public String getAccountEmail() {
        return getAccountName();
    }

    @Override
    public void onError(Exception e) {
        close(e);
    }

    @Override
    public MailOperations getTarget() {
        return getSession();
    }
}
