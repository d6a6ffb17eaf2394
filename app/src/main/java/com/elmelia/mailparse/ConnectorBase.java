package com.elmelia.mailparse;

import com.elmelia.checks.MailConnector;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.Properties;

import javax.mail.MessagingException;

/**
 * A store or transport connection made the way MailConnector makes it (security modes, OAuth
 * token renewal, the connection type it settled on), opened and closed by the subclass.
 */
public abstract class ConnectorBase<T> extends MailConnector<T> {

	public ConnectorBase(String protocol) {
		super(protocol);
	}

	protected abstract T openConnection(Properties properties, String userName, String password) throws MessagingException;

	protected abstract void closeConnection(T connection) throws MessagingException;

	@Override
	protected void configure(Properties p, String email, String password, ValueHolder<T> holder) throws MessagingException {
		holder.value = openConnection(p, email, password);
	}

	@Override
	protected void onConnected(T connection) throws MessagingException {
		closeConnection(connection);
	}

	/**
	 * Connects and hands the open connection to the caller.
	 */
	public T open(ProviderSettings settings, Account account) throws MessagingException {
		ValueHolder<T> holder = new ValueHolder<T>();
		connectWithAuthRetry(settings, account, holder);
		return holder.value;
	}

	/**
	 * Connects and closes again: the settings work.
	 */
	public void testConnection(ProviderSettings settings, Account account) throws MessagingException {
		connect(settings, account);
	}
}
