/*
 * Builds an EWS service for an account from its provider settings, then checks it by searching the
 * Inbox folders, recording the outcome in a ValidationResult instead of throwing. createService
 * first fills report data and, in the isOffice365 case, rewrites the settings. It then picks the
 * endpoint: an autodiscovered host, the typed host, or host, port and ssl plus /ews/exchange.asmx.
 * Last it probes the server, and recordFailure maps any probe failure onto the result's flags.
 * discoverHost asks the autodiscover service for a redirect and keeps only hosts ending in
 * .outlook.com; the settings object is changed in place and saved after a successful discovery.
 */
package com.elmelia.exchange;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.reports.ReportData;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ExchangeDefaults;
import com.elmelia.ParsedAddress;
import com.elmelia.Protocols;
import com.elmelia.Strings;
import com.elmelia.providers.ProviderSettings;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;

import javax.net.ssl.SSLException;

import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.IExchangeCredentials;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IExchangeServiceBase;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IHttpErrorException;
import microsoft.exchange.webservices.data.MyUnauthorizedException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.UserSettingName;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverErrorCode;
import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.autodiscover.IGetUserSettingsResponse;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

import my.apache.http.conn.HttpHostConnectException;

public class ExchangeConnector {
	/**
	 * Every path, including the early exits, returns the service, so callers must check the
	 * ValidationResult before using it (connect does this through isValid). Flags that no step
	 * touches stay null, which means not checked.
	 */
	public static IExchangeService createService(String account, ProviderSettings settings, ValidationResult r) {
		ExchangeVersion version = ExchangeVersion.Exchange2007_SP1;

		ReportData.put("email", account);
		ReportData.put("protocol", Protocols.EXCHANGE);
		ReportData.put("host", settings.host);

		// In the isOffice365 case the settings object itself is overwritten: the account address
		// becomes the username and login template, SSL is forced on with the default SSL port, and
		// both the stored and the requested service version are raised.
		if (settings.isOffice365) {
			settings.exchangeVersion = 2010;
			settings.username = account;
			settings.loginTemplate = "{email}";
			settings.ssl = true;
			settings.port = ExchangeDefaults.SSL_PORT;
			version = ExchangeVersion.Exchange2010_SP2;
		}

		IExchangeService service = getFactory().new_ExchangeService(version);
		prepare(service);

		// Credentials come from the username as it stands at this point, so in the isOffice365
		// case they use the account address written just above.
		ParsedAddress address = ParsedAddress.parse(settings.username);
		IExchangeCredentials credentials = getFactory().new_MdExchangeCredentials(address.account, address.name, settings.password, settings.isOffice365);
		service.setCredentials2(credentials);

		URI uri;
		if (settings.isOffice365) {
			final String url;
			if (settings.autoDiscover) {
				// A discovered host is cached in the settings and looked up only when absent. A
				// null from discoverHost means an unauthorized reply was already recorded in the
				// result, so the service is returned without a URL or probe.
				if (settings.discoveredHost == null) {
					try {
						settings.discoveredHost = discoverHost(ExchangeVersion.Exchange2007_SP1, account, settings, credentials, r);
						if (settings.discoveredHost == null) {
							return service;
						}
						// Saving happens only after a non-null host, so a lookup that fails or
						// throws leaves nothing cached and is tried again on the next call.
						settings.save();
					} catch (Exception e) {
						Track.it(e);
						r.setError(e);
						return service;
					}
				}
				url = buildEwsUrl(settings.discoveredHost);
			} else {
				// Without autodiscover the typed host is required; an empty one marks the server
				// invalid and stops before any request.
				if (StringUtils.isNullOrEmpty(settings.host)) {
					r.serverValid = false;
					r.setError(new RuntimeException(Strings.localize("Server name can't be empty.")));
					return service;
				}
				url = buildEwsUrl(settings.host);
			}
			uri = URI.create(url);
		} else {
			uri = buildSettingsUri(settings, "/ews/exchange.asmx");
		}
		service.setUrl(uri);

		// The report host is updated to the host actually used; when autodiscover is on but no
		// host was discovered, the value set at the start stays.
		if (settings.autoDiscover) {
			if (settings.discoveredHost != null) {
				ReportData.put("host", settings.discoveredHost);
			}
		} else {
			ReportData.put("host", settings.host);
		}

		// The probe is a single Inbox folder search, and its success is the only place where
		// serverValid and credentialsValid become true.
		try {
			IFolderView view = getFactory().new_FolderView(100);
			service.findFolders2(WellKnownFolderName.Inbox, view);

			r.serverValid = true;
			r.credentialsValid = true;
		} catch (Exception e) {
			recordFailure(r, e);
			r.setError(e);
		}

		return service;
	}

	/**
	 * Maps the exception's cause chain onto the result's flags. It only ever sets flags to false,
	 * and several checks can fire for one exception. Besides typed HTTP errors, the message text
	 * is searched, so any message containing the digits 404 or 401 also clears pathValid or
	 * credentialsValid.
	 */
	private static void recordFailure(ValidationResult r, Exception e) {
		// Connection refusal counts only when both HttpHostConnectException and ConnectException
		// are in the chain; either one alone leaves these flags alone.
		if (isCausedBy(e, HttpHostConnectException.class) && isCausedBy(e, ConnectException.class)) {
			r.serverValid = false;
			r.portValid = false;
		}
		if (isCausedBy(e, SocketTimeoutException.class)) {
			r.serverValid = false;
			r.portValid = false;
		}
		if (isCausedBy(e, SSLException.class)) {
			r.serverValid = false;
			r.portValid = false;
		}
		if (isCausedBy(e, IHttpErrorException.class)) {
			IHttpErrorException httpHostConnectException = Exceptions.findCause(e, IHttpErrorException.class);
			if (httpHostConnectException.getHttpErrorCode() == 404) {
				r.pathValid = false;
			}
			if (httpHostConnectException.getHttpErrorCode() == 401) {
				r.credentialsValid = false;
			}
		}
		String message = e.getMessage();
		if (StringUtils.contains(message, "404")) {
			r.pathValid = false;
		}
		if (StringUtils.contains(message, "401")) {
			r.credentialsValid = false;
		}
		if (isCausedBy(e, ServiceVersionException.class)) {
			r.versionValid = false;
		}
	}

	/**
	 * Queries a fixed autodiscover endpoint for ExternalEwsUrl and expects a RedirectUrl answer,
	 * returning the redirect's host. It returns null only on MyUnauthorizedException, after
	 * marking the credentials invalid. Any other error code, or a redirect host without the
	 * .outlook.com suffix, throws, and createService records that as the error.
	 */
	private static String discoverHost(ExchangeVersion version, String account, ProviderSettings settings, IExchangeCredentials credentials, ValidationResult r)
			throws Exception {
		IAutodiscoverService service = getFactory().new_AutodiscoverService(version);
		prepare(service);
		service.setCredentials2(credentials);

		UserSettingName[] userSettingNames = CollectionUtils.arrayOf(UserSettingName.ExternalEwsUrl);
		URI uri = URI.create("https://www.outlook.com");
		service.setUrl(uri);

		IGetUserSettingsResponse response;
		try {
			response = service.getUserSettings(account, userSettingNames);
		} catch (MyUnauthorizedException e) {
			r.credentialsValid = false;
			r.setError(e);
			return null;
		}

		if (response.getErrorCode() != AutodiscoverErrorCode.RedirectUrl) {
			throw new RuntimeException(String.format("Unexpected server response: %s %s", response.getErrorCode(), response.getErrorMessage()));
		}

		uri = URI.create(response.getRedirectTarget());
		String host = uri.getHost();
		if (!StringUtils.endsWith(host, ".outlook.com")) {
			throw new RuntimeException(String.format("Unexpected redirect to: %s", host));
		}

		return host;
	}

	private static URI buildUri(String host, boolean ssl, int port, String contextPath) {
		if (contextPath == null) {
			contextPath = "";
		}
		return URI.create(String.format("%s://%s:%s%s", ssl ? "https" : "http", host, port, contextPath));
	}

	private static URI buildSettingsUri(ProviderSettings settings, String contextPath) {
		return buildUri(settings.host, settings.ssl, settings.port, contextPath);
	}

	private static void prepare(IExchangeServiceBase service) {
	}

	/**
	 * Discovered and typed hosts share this form; no port is added, so the https default port
	 * applies.
	 */
	private static String buildEwsUrl(String host) {
		return String.format("https://%s/EWS/Exchange.asmx", host);
	}

	private static boolean isCausedBy(Exception e, Class<?> clazz) {
		return Exceptions.hasCause(e, clazz);
	}

	/**
	 * EwsPlugin is constructed on every call before its static factory is read, unlike
	 * ExchangeUtils.getFactory, which reads the factory directly.
	 */
	private static IFactory getFactory() {
		new EwsPlugin();
		return EwsPlugin.factory();
	}
}
