/*
 * Shared base for account channels. The constructor derives provider flags, encodes the email as
 * accountKey and, for remote-strict accounts with settings, builds a KeepAliveTimer whose tick
 * calls keepAlive, which does nothing here. start connects and then starts that timer, and
 * disconnect stops it. Subclasses supply connect and the folder calls, use register to publish
 * themselves in SessionRegistry under the email, and use postEvent to raise a FolderAction for a
 * folder path.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.ProviderDomains;
import com.elmelia.Task;
import com.elmelia.ProtocolChecker;
import com.elmelia.checks.MailUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import javax.mail.MessagingException;

/**
 * Common state for mail channels. It owns the keep-alive timer, which is started in open and
 * stopped in disconnect.
 */
public abstract class ChannelBase extends UnsupportedChannel {
	protected final static String PLACEHOLDER_UID = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	protected String userName;
	public String accountKey;
	protected EventBus eventBus;
	protected ProviderSettings providerSettings;
	protected Account account;
	private boolean isSecure;
	private boolean isStartTls;
	protected boolean isShortKeepAlive;
	private boolean isKeepAliveOverridden;
	private KeepAliveTimer keepAliveTask;

	public ChannelBase(Account account, ProviderSettings providerSettings) {
		this.account = account;
		this.userName = account.email;
		this.providerSettings = providerSettings;
		this.accountKey = MailUtils.encodeText(account.email);
		eventBus = ServiceLocator.get(EventBus.class);
		// Without settings all four flags stay false and no keep-alive timer is built below.
		if (providerSettings != null) {
			isSecure = ProviderDomains.isAol(providerSettings);
			isStartTls = ProviderDomains.isGmail(providerSettings);
			isShortKeepAlive = ProviderDomains.isYahoo(providerSettings);
			isKeepAliveOverridden = ProviderDomains.isGermanProvider(providerSettings);
		}
		// A timer exists only when both conditions hold. Otherwise open and disconnect skip it.
		if (ProtocolChecker.isRemoteStrict(accountKey) && providerSettings != null) {
			startKeepAlive(providerSettings);
		}
	}

	/**
	 * The first matching flag wins: a Yahoo account gets 60 even if it is also German, Gmail or
	 * AOL accounts get 420, and only an account with none of the flags uses the provider's
	 * keepAlive value. The flags must already be set, which is why the constructor calls this
	 * last.
	 */
	private void startKeepAlive(ProviderSettings providerSettings) {
		int keepAlivePeriod;
		if (isShortKeepAlive) {
			keepAlivePeriod = 1 * 60;
		} else if (isKeepAliveOverridden) {
			keepAlivePeriod = 7 * 60;
		} else if (isStartTls) {
			keepAlivePeriod = 7 * 60;
		} else if (isSecure) {
			keepAlivePeriod = 7 * 60;
		} else {
			keepAlivePeriod = providerSettings.keepAlive;
		}
		keepAliveTask = new KeepAliveTimer(keepAlivePeriod, account.email) {

			@Override
			protected void performKeepAlive() throws MessagingException {
				ChannelBase.this.keepAlive();
			}
		};
	}

	@Override
	public abstract Task getFolderItemCount(Task request) throws MessagingException;

	@Override
	public abstract Task listFolders(String filter, Task request) throws MessagingException;

	@Override
	public void disconnect() throws MessagingException {
		if (keepAliveTask != null) {
			keepAliveTask.stop();
		}
	}

	/**
	 * Formatting runs only when arguments are passed, so a message containing % with no arguments
	 * is logged as written.
	 */
	protected void log(String string, Object... arr) {
		if (arr.length != 0) {
			string = String.format(string, arr);
		}
		Track.me("Channel", "%s, %s, email = %s", getClass().getSimpleName(), string, userName);
	}

	/**
	 * connect runs first, so if it throws the timer is never started.
	 */
	@Override
	public void start() throws MessagingException {
		connect();
		if (keepAliveTask != null) {
			keepAliveTask.start();
		}
	}

	protected abstract void connect() throws MessagingException;

	/**
	 * Failures of the FolderAction handler are tracked and swallowed, so the caller carries on
	 * after a failed notification.
	 */
	protected void postEvent(String folderPath) {
		try {
			eventBus.get(FolderAction.class).run(userName, folderPath);
		} catch (ObjectIsGoneException e) {
			Track.it(e);
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	protected void keepAlive() throws MessagingException {
	}

	protected void register() {
		ServiceLocator.get(SessionRegistry.class).putSession(userName, this);
	}
}
