/*
 * Opens and closes JavaMail stores for ConnectorBase: its open and close hooks delegate to
 * protected connectStore and closeStore, which subclasses can override. Each open builds a fresh
 * Session from the given properties for the protocol passed to the constructor.
 */
package com.elmelia.mailparse;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class StoreConnector extends ConnectorBase<Store> {
	
	@Override
	protected Store openConnection(Properties aProperties, String aUserName, String aPassword) throws MessagingException {
		return connectStore(aProperties, aUserName, aPassword);
	}

	@Override
	protected void closeConnection(Store aConnection) throws MessagingException {
		closeStore(aConnection);
	}

	public StoreConnector(String aProtocol) {
		super(aProtocol);
	}

	protected void closeStore(Store aStore) throws MessagingException {
		aStore.close();
	}

	protected Store connectStore(final Properties aProperties, final String aUserName, final String aPassword)
			throws MessagingException {
		final Session aSession = Session.getInstance(aProperties);
		aSession.setDebug(false);
		final Store aStore = aSession.getStore(protocol);
		try {
			// On a failed connect the store is closed, any error from that close is ignored, and
			// the original connect exception is rethrown to the caller.
			aStore.connect(aUserName, aPassword);
			return aStore;
		} catch (MessagingException e) {
			try {
				aStore.close();
			} catch (MessagingException e1) {
			}
			throw e;
		}
	}
}
