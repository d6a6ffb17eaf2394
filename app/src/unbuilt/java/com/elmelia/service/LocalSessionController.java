/*
 * Serves folderless or encrypted requests by routing them through MailRequestRouter to a
 * LocalMailService created lazily. A placeholder AccountRecord is built, but getAccountEmail
 * returns null and onError does nothing.
 */
package com.elmelia.service;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;
import com.elmelia.models.AccountRecord;
import com.elmelia.second.MailOperations;

public class LocalSessionController implements ServiceOperation {

	private MailOperations remoteSession;

	private MailRequestRouter dispatcher;
	private AccountRecord account;

	public LocalSessionController() {
		dispatcher = new MailRequestRouter(this);
		account = new AccountRecord();
		account.email = "local@stub";
	}

	private void logCall(String format, Object... p) {
		Track.me("Channel", "LocalSessionController, %s", p.length == 0 ? format : String.format(format, p));
	}

	/**
	 * RemoteMailService.getSession fetches this from ServiceLocator on each call.
	 */
	public static LocalSessionController getInstance() {
		return ServiceLocator.get(LocalSessionController.class);
	}

	@Override
	public Task execute(Task request) throws Exception {
		logCall("call(type = %s)", request.type);
		Task response = dispatcher.handle(request);
		return response;
	}

	@Override
	public String getAccountEmail() {
		return null;
	}

	@Override
	public void onError(Exception e) {

	}

	/**
	 * The first call creates LocalMailService, whose constructor registers its event listeners.
	 */
	@Override
	public MailOperations getTarget() {
		if (remoteSession == null) {
			remoteSession = new LocalMailService();
		}
		return remoteSession;
	}
}
