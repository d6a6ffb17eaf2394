/*
 * OfflineTarget bound to one account and one folder. apply stores each message there through the
 * OfflineMessageStore taken from ServiceLocator at construction. isAllowed accepts a uid only if
 * the store already holds that raw uid in the same account and folder.
 */
package com.elmelia.offline2;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;
import com.google.inject.Inject;

public class AccountTarget implements OfflineTarget {

	private OfflineMessageStore engine;
	private String account;
	private String folder;

	@Inject
	public AccountTarget(String account, String folder) {
		this.folder = folder;
		this.account = account;
		this.engine = ServiceLocator.getService(OfflineMessageStore.class);
	}

    private void applyToEngine(String account, String folder, MessageInfo _info) {
        engine.addMessage(account, folder, _info);
    }

    @Override
    public String getAccount() {
		return account;
	}

	@Override
	public void apply(MessageInfo _info) {
		applyToEngine(account, folder, _info);
	}

	@Override
	public boolean isAllowed(String uid) {
		return engine.hasRawUid(account, folder, uid);
	}

}
