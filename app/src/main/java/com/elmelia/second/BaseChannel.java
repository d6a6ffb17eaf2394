/*
 * Base for per-account mail connections. The constructor records the account, its email and
 * provider settings, derives accountKey, and sets polling-mode flags from which provider the
 * settings match; a keep-alive timer is created only when accountKey passes
 * ProtocolChecks.isPrimaryProtocol and settings exist. start calls the subclass's connect and then
 * starts that timer, and disconnect only stops it. registerChannel files this channel in the
 * SessionRegistry under its email, and updateStatus forwards folder changes to the FolderAction
 * listener.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ProviderHosts;
import com.elmelia.ProtocolChecks;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import javax.mail.MessagingException;

public abstract class BaseChannel extends UnsupportedConnection {

	public String accountKey;
	protected Account account;
	protected String email;
	protected ProviderSettings settings;

	protected EventDispatcher services;

	private KeepAliveTimer keepAliveTimer;
	private boolean useIdle;
	private boolean usePolling;
	protected boolean useFastPolling;
	private boolean usePush;

	protected static final String channelId = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	public BaseChannel(Account account, ProviderSettings settings) {
		this.account = account;
		email = account.email;
		this.settings = settings;
		accountKey = MailUtils.getDisplayNameOf(account.email);
		services = ServiceLocator.get(EventDispatcher.class);
		// With null settings all mode flags stay false, and the guard below also skips
		// createKeepAlive, which reads settings.keepAlive.
		if (this.settings != null) {
			useIdle = ProviderHosts.isGmailSettings(settings);
			usePolling = ProviderHosts.isAolSettings(settings);
			useFastPolling = ProviderHosts.isYahooSettings(settings);
			usePush = ProviderHosts.isGermanSettings(settings);
		}

		if (ProtocolChecks.isPrimaryProtocol(accountKey)) {
			if (this.settings != null) {
				createKeepAlive(settings);
			}
		}
	}

	private void createKeepAlive(ProviderSettings settings) {
		int keepAliveInterval = 420;
		// Fast polling is checked first, so it wins when several flags are set: fast polling gives
		// 60, push, polling or idle give 420, and otherwise the provider's keepAlive value is
		// used.
		if (useFastPolling)
			keepAliveInterval = 60;
		else if (usePush)
			keepAliveInterval = 420;
		else if (usePolling)
			keepAliveInterval = 420;
		else if (useIdle)
			keepAliveInterval = 420;
		else
			keepAliveInterval = settings.keepAlive;
		keepAliveTimer = new ClosingTask(this, keepAliveInterval, account.email);
	}

	abstract protected void connect() throws MessagingException;

	protected void onConnected() throws MessagingException {
	}

	@Override
	public void start() throws MessagingException {
		// If connect throws, the timer is never started.
		connect();

		if (keepAliveTimer != null)
			keepAliveTimer.start();
	}

	@Override
	public void disconnect() throws MessagingException {
		// Only the keep-alive timer is stopped here.
		if (keepAliveTimer != null)
			keepAliveTimer.stop();
	}

	@Override
	abstract public Task getFolderItemCount(Task task) throws MessagingException;

	protected void registerChannel() {
		SessionRegistry folderRegistry = ServiceLocator
				.get(SessionRegistry.class);
		folderRegistry.putSession(email, this);
	}

	@Override
	abstract public Task listFolders(String folder, Task task)
			throws MessagingException;

	protected void updateStatus(String folderFullName) {
		// The two checked errors are logged and swallowed so a failed status update does not reach
		// the caller.
		try {
			services.getListener(FolderAction.class).run(email, folderFullName);
		} catch (ObjectIsGoneException e) {
			Track.it(e);
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	protected void log(String text, Object... params) {
		// Formatting only when params are given lets text containing a literal % pass through
		// unchanged.
		if (params.length != 0) {
			text = String.format(text, params);
		}
		Track.me("Channel", "%s, %s, email = %s", getClass().getSimpleName(), text, email);
	}

}
