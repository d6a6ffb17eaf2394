/*
 * Verifies an account's mail settings before setup by looking up candidate server settings for the
 * address, classifying them into one ProviderSelection and testing connections. check runs in a
 * fixed order: email domain, presence of a usable settings set, then either an Exchange-style
 * check, a plain-settings service build, or the incoming test (smtpSettings, falling back to
 * pop3Settings) followed by the imapSettings test, saving working settings per domain. Every
 * outcome, thrown exceptions included, comes back as a com.elmelia.exceptions.ExchangeAccount
 * whose connection code and error fields describe it. Subclasses supply only findProviders.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.EmailDomains;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exchange.ConnectionReport;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.WebDavAuthenticator;
import com.elmelia.mailparse.SmtpTransportSession;
import com.elmelia.mailparse.StoreConnector;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.templates2.ServerApi;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.exchange2.ExchangeServiceFactory;

import java.util.List;

import javax.mail.MessagingException;

public abstract class AccountSetupVerifier {
	private ExchangeAccount errors = new ExchangeAccount();
	/**
	 * Settings store used only by saveSettings, resolved from ServiceLocator once per verifier.
	 */
	private ServerApi store;

	public AccountSetupVerifier() {
		store = ServiceLocator.get(ServerApi.class);
	}

	public ExchangeAccount getErrors() {
		return errors;
	}

	/**
	 * Returns at the first decisive step; only the smtp/pop3 path reaches the save step. The outer
	 * catch turns any exception not handled inside into unknownFailure, tracked and carried as the
	 * error.
	 */
	public ExchangeAccount check(Account account) {
		try {
			String domain = EmailDomains.getDomain(account.email);
			// No domain could be taken from the address, so no lookup is attempted.
			if (domain == null) {
				return failure(ErrorCode.invalidEmailFormat);
			}

			ProviderSelection providers = lookupProviders(account.email);

			// Requires exchange or plain settings, or imapSettings together with smtp or pop3
			// settings; this guarantees imapSettings is non-null once the smtp/pop3 path is
			// reached.
			if ( !hasAnySettings( providers ) ) {
				return failure( ErrorCode.providerSettingsNotFound );
			}

			if (providers.exchangeSettings != null) {
				ConnectionReport report = new ConnectionReport();
				try {
					WebDavAuthenticator authenticator = new WebDavAuthenticator();
					// Fully qualified because this session type differs from the
					// com.elmelia.exceptions.ExchangeAccount this method returns.
					com.elmelia.exchange.ExchangeAccount session = ExchangeAccountFactory.create(account.email,
							providers.exchangeSettings);
					authenticator.checkAccount(session, report);
				} catch (Exception e) {
					// Failures of this check go into the report instead of being thrown, so the
					// report is returned either way.
					report.setError(e);
				}

				// Only provider and report are set on this result; the outcome is read from the
				// report, not from connection.
				ExchangeAccount exchange = new ExchangeAccount();
				exchange.provider = providers;
				exchange.report = report;
				return exchange;
				
			} else if (providers.plainSettings != null) {
				// Build errors are collected in config, and connection becomes success only when
				// config.error stays null.
				ConfigCollector config = new ConfigCollector();

				try {
					ExchangeServiceFactory.create(account.email, providers.plainSettings, config);
				} catch (Exception e) {
					config.setError(e);
				}

				ExchangeAccount exchange = new ExchangeAccount();
				exchange.provider = providers;
				exchange.settings = config;
				
				if ( config.error == null ) {
					exchange.connection = ErrorCode.success;
				} else {
					exchange.connection = ErrorCode.settingsOrCredentialsError;
				}
				return exchange;
			}

			// trying to verify smtp

			if (providers.smtpSettings != null) {
				// smtpSettings is tested through StoreConnector; a failure is recorded on the
				// selection instead of ending the check.
				try {
					verifySend(providers.smtpSettings, account);
				} catch (Exception ex) {
					providers.smtpError = ex;
				}
			}

			// pop3Settings is tried only as a fallback, when smtpSettings is absent or just
			// failed.
			if (!isUsable(providers.smtpSettings, providers.smtpError)) {
				if (providers.pop3Settings != null) {
					try {
						verifySend(providers.pop3Settings, account);
					} catch (Exception ex) {
						providers.pop3Error = ex;
					}
				}
			}

			// check errors

			if (!isUsable(providers.smtpSettings, providers.smtpError)
					&& !isUsable(providers.pop3Settings, providers.pop3Error)
					&& !isUsable(providers.exchangeSettings, providers.testError)) {
				// Reached when neither incoming setting passed; exchangeSettings is always null on
				// this path, so that part of the condition is always true. The first recorded
				// error wins, smtp before pop3, and each is reported under its own fixed protocol
				// label.
				if (providers.smtpError != null) {
					return failureWithCause(
							ErrorCode.settingsOrCredentialsError,
							providers.smtpError, ProtocolTypes.imapProtocol);
				}
				if (providers.pop3Error != null) {
					return failureWithCause(
							ErrorCode.settingsOrCredentialsError,
							providers.pop3Error, ProtocolTypes.pop3Protocol);
				}

				// Reports testError under the WebDAV label when neither earlier error is set.
				return failureWithCause(ErrorCode.settingsOrCredentialsError,
						providers.testError, ProtocolTypes.webdavProtocol);
			}

			// verify imap

			try {
				// imapSettings is tested through SmtpTransportSession; a failure ends the check
				// under the smtpProtocol label before anything is saved.
				verifyReceive(providers.imapSettings, account);
			} catch (Exception ex) {
				return failureWithCause(ErrorCode.settingsOrCredentialsError,
						ex, ProtocolTypes.smtpProtocol);
			}

			if (isUsable(providers.smtpSettings, providers.smtpError)) {
				// Save failures are only tracked and never change the returned result.
				saveSettings(domain, providers.smtpSettings);
			}

			if (isUsable(providers.pop3Settings, providers.pop3Error)) {
				saveSettings(domain, providers.pop3Settings);
			}

			// imapSettings is saved only when its protocol is smtpProtocol.
			if (isUsable(providers.imapSettings, providers.imapError)
					&& ProtocolTypes.smtpProtocol
							.equals(providers.imapSettings.protocol)) {
				saveSettings(domain, providers.imapSettings);
			}

			return success(providers);
		} catch (Exception e) {
			Track.it(e);
			// Null url because no single protocol applies to an unexpected failure.
			return failureWithCause(ErrorCode.unknownFailure, e, null);
		}
	}

	private boolean hasAnySettings( ProviderSelection providers ) {
		return ( providers.smtpSettings != null && providers.imapSettings != null )
				|| ( providers.pop3Settings != null && providers.imapSettings != null )
				|| providers.exchangeSettings != null
				|| providers.plainSettings != null;
	}

	/**
	 * Runs the incoming server's test (IMAP or POP3, where the list holds one), then the receive
	 * test. It skips the settings-presence check and saves nothing.
	 */
	public ExchangeAccount checkCredentials(Account accountToUpdate) {
		try {
			String domain = EmailDomains.getDomain(accountToUpdate.email);
			if (domain == null) {
				return failure(ErrorCode.invalidEmailFormat);
			}

			ProviderSelection providers = lookupProviders(accountToUpdate.email);

			// The incoming server, as check verifies it (IMAP stands in smtpSettings).
			ProviderSettings incoming = providers.smtpSettings != null ? providers.smtpSettings : providers.pop3Settings;
			// With neither smtp nor pop3 settings the incoming test is skipped and only
			// imapSettings is tested.
			if (incoming != null) {
				try {
					verifySend(incoming, accountToUpdate);
				} catch (Exception ex) {
					// Unlike check, the error is labeled with the tested setting's own protocol.
					return failureWithCause(ErrorCode.settingsOrCredentialsError, ex, incoming.protocol);
				}
			}

			// verify imap

			try {
				// imapSettings is not checked for null here; a null makes verifyReceive throw,
				// which the catch below reports as settingsOrCredentialsError.
				verifyReceive(providers.imapSettings, accountToUpdate);
			} catch (Exception ex) {
				return failureWithCause(ErrorCode.settingsOrCredentialsError,
						ex, ProtocolTypes.smtpProtocol);
			}

			return success(providers);
		} catch (Exception e) {
			Track.it(e);
			return failureWithCause(ErrorCode.unknownFailure, e, null);
		}
	}

	/**
	 * The third argument is stored in url; callers pass a protocol name or null.
	 */
	private ExchangeAccount failureWithCause(ErrorCode error, Exception e,
			String url) {
		ExchangeAccount account = new ExchangeAccount();
		account.connection = error;
		account.error = e;
		account.url = url;
		return account;
	}

	private ExchangeAccount success(ProviderSelection providers) {
		ExchangeAccount account = new ExchangeAccount();
		account.connection = ErrorCode.success;
		account.provider = providers;
		return account;
	}

	private ExchangeAccount failure(ErrorCode error) {
		ExchangeAccount account = new ExchangeAccount();
		account.connection = error;
		return account;
	}

	/**
	 * Usable means present with no recorded error; it does not require that a test ran.
	 */
	private boolean isUsable(ProviderSettings settings, Exception ex) {
		return settings != null && ex == null;
	}

	/**
	 * Supplies the candidate settings for an address; lookupProviders hands the list to
	 * ProviderSelection.classify.
	 */
	protected abstract List<ProviderSettings> findProviders(String email);

	private void saveSettings(String domain, ProviderSettings imapSettings) {
		try {
			store.saveSettings(domain, imapSettings);
		} catch (Exception ex) {
			Track.it(ex);
		}
	}

	private ProviderSelection lookupProviders(String email) {
		List<ProviderSettings> list = findProviders(email);
		return ProviderSelection.classify(list);
	}

	private void verifyReceive(ProviderSettings settings, Account account)
			throws MessagingException {
		// Builds a new session for the setting's protocol on each call and lets a
		// MessagingException from the test reach the caller.
		SmtpTransportSession smtp = new SmtpTransportSession(settings.protocol);
		smtp.testConnection(settings, account);
	}

	private void verifySend(ProviderSettings settings, Account account)
			throws MessagingException {
		// Builds a new connector for the setting's protocol on each call; a MessagingException
		// from the test reaches the caller.
		StoreConnector service = new StoreConnector(settings.protocol);
		service.testConnection(settings, account);
	}
}
