/*
 * A MailConnector for javax.mail Stores that connects through StoreConnector.connect with its
 * protocol. It closes the store as soon as onConnected is called, so no open store is kept.
 */
package com.elmelia.checks;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Store;

import com.elmelia.holder.ValueHolder;

public class StoreConnector2 extends MailConnector<Store> {
	public StoreConnector2(String protocol) {
		super(protocol);
	}

	@Override
	protected void configure(Properties properties, String login, String password, ValueHolder<Store> holder)
			throws MessagingException {
		StoreConnector.connect(protocol, properties, login, password, holder);
	}

	@Override
	protected void onConnected(Store store) throws MessagingException {
		store.close();
	}
}
