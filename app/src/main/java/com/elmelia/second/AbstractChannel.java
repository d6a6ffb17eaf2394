/*
 * Base for mail channels: the constructor reads SSL, TLS, short keep-alive and OAuth flags from
 * the provider settings. It builds a keep-alive timer when settings are given and the email key is
 * set. connect calls the subclass's openConnection and then starts that timer, while disconnect
 * only cancels it. Subclasses can register themselves in the ChannelRegistry under the account
 * email, forward events to the FolderListener taken from the event bus, and log lines tagged with
 * their class name and email.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.ProviderSettingsChecks;
import com.elmelia.DownloadJob;
import com.elmelia.StringChecks;
import com.elmelia.AccountUtils;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import javax.mail.MessagingException;

public abstract class AbstractChannel extends UnsupportedChannel {

	private boolean isSsl;
	private boolean isTls;
	protected boolean isShortKeepAlive;
	private boolean isOAuth;

	protected static final String CHANNEL_ID = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	protected Account model;
	protected String email;
	protected ProviderSettings settings;
	public String emailKey;
	/**
	 * Stays null when no timer was built; connect and disconnect then skip it.
	 */
	private KeepAliveTimer keepAlive;
	protected EventBus eventBus;

	public AbstractChannel(Account model, ProviderSettings settings) {
		this.model = model;
		this.email = model.email;
		this.settings = settings;
		this.emailKey = AccountUtils.getEmailKey(model.email);

		this.eventBus = ServiceLocator.get(EventBus.class);

		// Without settings all four flags stay false and no timer is created.
		if (settings != null) {
			isSsl = ProviderSettingsChecks.isSsl(settings);
			isTls = ProviderSettingsChecks.isTls(settings);
			isShortKeepAlive = ProviderSettingsChecks.isShortKeepAlive(settings);
			isOAuth = ProviderSettingsChecks.isOAuth(settings);
		}

		if (StringChecks.isSet(emailKey) && settings != null) {
			createKeepAliveTimer(settings);
		}
	}

	private void createKeepAliveTimer(ProviderSettings settings) {
		int keepAliveDelay;
		// Precedence: short keep-alive gives 60; otherwise any of OAuth, TLS or SSL gives 420 (7 ×
		// 60); otherwise the provider's own keepAlive value. For example, a TLS account without
		// short keep-alive gets 420.
		if (isShortKeepAlive) {
			keepAliveDelay = 60;
		} else if (isOAuth || isTls || isSsl) {
			keepAliveDelay = 7 * 60;
		} else {
			keepAliveDelay = settings.keepAlive;
		}

		keepAlive = new KeepAliveTimerImpl(this, keepAliveDelay, model.email);
	}

	@Override
	public void connect() throws MessagingException {
		// The timer starts only if openConnection returns without throwing.
		openConnection();

		if (keepAlive != null) {
			keepAlive.start();
		}
	}

	@Override
	public void disconnect() throws MessagingException {
		if (keepAlive != null) {
			keepAlive.cancel2();
		}
	}

	protected abstract void openConnection() throws MessagingException;

	protected void registerChannel() {
		ChannelRegistry registry = ServiceLocator.get(ChannelRegistry.class);
		// A later channel for the same email replaces the earlier entry.
		registry.putChannel(email, this);
	}

	protected void notifyAccount(String event) {
		// An ObjectIsGoneException or MessagingException from the lookup or the listener is passed
		// to Track.it and swallowed, so callers never see it.
		try {
			FolderListener listener = eventBus.get(FolderListener.class);
			listener.onFolderEvent(email, event);
		} catch (ObjectIsGoneException e) {
			Track.it(e);
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	protected void log(String message, Object... args) {
		// String.format runs only when arguments are given, so a message containing a literal %
		// and no arguments is logged unchanged.
		if (args.length != 0) {
			message = String.format(message, args);
		}
		Track.me("Channel", "%s, %s, email = %s", this.getClass().getSimpleName(), message, email);
	}

	protected void checkConnection() throws MessagingException {
		// for overriding
	}

	@Override
	public abstract DownloadJob getFolderItemCount(DownloadJob p) throws MessagingException;

	@Override
	public abstract DownloadJob listFolders(String mask, DownloadJob p) throws MessagingException;

}
