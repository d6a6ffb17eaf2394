/*
 * OfflineTarget for one account whose messages all go into one constant folder string, through the
 * OfflineMessageStore taken from ServiceLocator at construction. isAllowed checks the uid across
 * the whole account through hasUid, not within that folder, so it answers a broader question than
 * the folder that apply writes to.
 */
package com.elmelia.offline2;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;
import com.google.inject.Inject;

public class ExchangeTarget implements OfflineTarget {

    private OfflineMessageStore engine;
    private String account;

    @Inject
    public ExchangeTarget(String _account) {
        account = _account;
        engine = ServiceLocator.getService(OfflineMessageStore.class);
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
        String folder = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        applyToEngine(account, folder, _info);
    }

	@Override
	public boolean isAllowed(String uid) {
		return engine.hasUid(account, uid);
	}

}
