/*
 * Acts as the session controller for local folders. Each request is logged and handed to a
 * MailRequestRouter built with this controller. getSession creates one LocalMailService on first
 * use and reuses it. The ServiceOperation methods forward to the SessionController2 ones, so close
 * and onError do nothing and the account name is null.
 */
package com.elmelia.service;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;
import com.elmelia.models.Account;
import com.elmelia.second.MailOperations;

public class LocalSessionController implements SessionController2, ServiceOperation {
    private MailOperations session;
    private MailRequestRouter delegate = new MailRequestRouter(this);
    private Account account = new Account();

    public static LocalSessionController getInstance() {
        // The single instance comes from ServiceLocator and is not built here.
        return ServiceLocator.get(LocalSessionController.class);
    }

    public LocalSessionController() {
        account.email = "local@stub";
    }

    @Override
    public MailOperations getSession() {
        if (session == null) {
            session = new LocalMailService();
        }
        return session;
    }

    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public Task call(Task request) throws Exception {
        log("call(type = %s)", request.type);
        // Requests go straight to MailRequestRouter, with no connection state or retry as in
        // SessionControllerWithState.
        return delegate.handle(request);
    }

    @Override
    public void close(Exception e) {
    }

    /*
     * The same session under the names the 001 callers (ServiceOperation) use.
     */

    @Override
    public Task execute(Task request) throws Exception {
        // Goes through call, so the request is logged the same way.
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

    private void log(String format, Object... args) {
        String message = args.length != 0 ? String.format(format, args) : format;
        Track.me("Channel", "LocalSessionController, %s", message);
    }

}
