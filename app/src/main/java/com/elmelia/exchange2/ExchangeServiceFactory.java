/*
 * Builds an ExchangeService for one account, tests it, and records in a ConfigCollector what
 * worked. create picks the version and credentials, then resolves the endpoint URL from the
 * settings or, for Office 365, by autodiscovery. It then lists inbox folders as a test, and
 * applyFailure turns the causes of any failure into collector flags. A service is returned on
 * every path, even one with no URL set, so callers must check the collector for an error. The
 * Office 365 path writes into the passed settings and may save them.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountName;
import com.elmelia.DefaultPorts;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.providers.ProviderSettings;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;

import javax.net.ssl.SSLException;

import microsoft.exchange.webservices.data.ExchangeCredentials;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ExchangeServiceBase;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.HttpErrorException;
import microsoft.exchange.webservices.data.MdExchangeCredentials;
import microsoft.exchange.webservices.data.MyUnauthorizedException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.UserSettingName;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverErrorCode;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverService;
import microsoft.exchange.webservices.data.autodiscover.GetUserSettingsResponse;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

import my.apache.http.conn.HttpHostConnectException;

public class ExchangeServiceFactory {

	public static ExchangeService create(String email, ProviderSettings settings, ConfigCollector collector) {
		// Exchange2007_SP1 is used unless the Office 365 branch raises it to Exchange2010_SP2.
		ExchangeVersion exchangeVersion = ExchangeVersion.Exchange2007_SP1;

		ThreadIxContext.put("email", email);

		ThreadIxContext.put("protocol", ProtocolTypes.ewsProtocol);
		ThreadIxContext.put("host", settings.host);

		// These writes change the caller's settings object. Because username becomes the email,
		// the credentials built below come from the email address.
		if (settings.isOffice365) {
			settings.exchangeVersion = 2010;
			settings.username = email;
			settings.loginTemplate = "{email}";
			settings.ssl = true;
			settings.port = DefaultPorts.httpsPort;
			exchangeVersion = ExchangeVersion.Exchange2010_SP2;
		}

		ExchangeService service = new ExchangeService(exchangeVersion);
		configureService(service);

		AccountName accountName = AccountName.parse(settings.username);
		// AccountName.parse splits the username into the domain and user parts the credentials
		// need.
		MdExchangeCredentials credentials = new MdExchangeCredentials(accountName.domain, accountName.user, settings.password, settings.isOffice365);
		service.setCredentials(credentials);

		URI uri;

		if (settings.isOffice365) {
			String hostUrl;
			if (settings.autoDiscover) {
				// A discovered host is kept in the settings and saved only when discovery finds
				// one, so later calls reuse it and skip autodiscovery.
				if (settings.discoveredHost == null) {
					try {
						settings.discoveredHost = autodiscoverHost(ExchangeVersion.Exchange2007_SP1, email, settings, credentials, collector);
						if (settings.discoveredHost == null) {
							// autodiscoverHost returns null only after it has marked the
							// credentials bad and recorded the error, so the collector already
							// explains this early return.
							return service;
						}
						settings.save();
					} catch (Exception e1) {
						Track.it(e1);
						collector.recordError(e1);
						return service;
					}
				}
				hostUrl = toEwsUrl(settings.discoveredHost);
			} else {
				// With no host, the server is marked bad, the error recorded and the service is
				// returned with no URL.
				if (StringUtils.isNullOrEmpty(settings.host)) {
					collector.serverOk = false;
					collector.recordError(new RuntimeException(Strings.emptyHostMessage()));
					return service;
				}
				hostUrl = toEwsUrl(settings.host);
			}
			uri = URI.create(hostUrl);
		} else {
			// With ssl true and port 443, this yields an https scheme, the host, ":443" and the
			// fixed path; the port is always written out.
			uri = buildSettingsUri(settings, "/ews/exchange.asmx");
		}

		service.setUrl(uri);

		// The context host is switched to the discovered host when one exists; otherwise it is the
		// configured host.
		if (settings.autoDiscover) {
			if (settings.discoveredHost != null) {
				ThreadIxContext.put("host", settings.discoveredHost);
			}
		} else {
			ThreadIxContext.put("host", settings.host);
		}

		// test
		try {
			FolderView folderView = new FolderView(100);
			// Listing up to 100 inbox folders exercises the URL, the network path and the
			// credentials in one call. Only success sets the server and credentials flags true.
			service.findFolders(WellKnownFolderName.Inbox, folderView);

			collector.serverOk = true;
			collector.credentialsOk = true;

		} catch (Exception e) {
			applyFailure(collector, e);
			collector.recordError(e);
		}

		return service;
	}

	private static void applyFailure(ConfigCollector collector, Exception e) {
		// The checks are not exclusive, so several flags can be set from one exception. A refused
		// connection needs both exception types in the chain. Flags no check touches stay null and
		// are left out of the collector's report.
		if (hasCause(e, HttpHostConnectException.class) && hasCause(e, ConnectException.class)) {
			collector.serverOk = false;
			collector.portOk = false;
		}
		if (hasCause(e, SocketTimeoutException.class)) {
			collector.serverOk = false;
			collector.portOk = false;
		}
		if (hasCause(e, SSLException.class)) {
			collector.serverOk = false;
			collector.portOk = false;
		}
		if (hasCause(e, HttpErrorException.class)) {
			HttpErrorException ex = ExceptionUtils2.findCause(e, HttpErrorException.class);
			if (ex.getHttpErrorCode() == 404) {
				collector.pathOk = false;
			}
			if (ex.getHttpErrorCode() == 401) {
				collector.credentialsOk = false;
			}
		}

		String m = e.getMessage();
		// A message containing "404" or "401" marks the path or the credentials even when no
		// HttpErrorException is in the chain.
		if (StringUtils.contains(m, "404")) {
			collector.pathOk = false;
		}
		if (StringUtils.contains(m, "401")) {
			collector.credentialsOk = false;
		}

		if (hasCause(e, ServiceVersionException.class)) {
			collector.versionOk = false;
		}
	}

	/**
	 * Asks the fixed outlook.com autodiscover endpoint for the external EWS URL and accepts only a
	 * redirect answer. The host of the redirect target is returned, and it must end with
	 * ".outlook.com" or the call throws. A rejected login marks the credentials bad and returns
	 * null instead of throwing.
	 */
	private static String autodiscoverHost(ExchangeVersion exchangeVersion, String email, ProviderSettings settings, ExchangeCredentials credentials, ConfigCollector collector) throws Exception {
		AutodiscoverService service = new AutodiscoverService(exchangeVersion);
		configureService(service);
		service.setCredentials(credentials);

		UserSettingName[] settingNames = CollectionUtils.toArray(new UserSettingName[]{UserSettingName.ExternalEwsUrl});
		URI uri = URI.create("https://www.outlook.com");

		service.setUrl(uri);
		GetUserSettingsResponse response;
		try {
			response = service.getUserSettings(email, settingNames);
		} catch (MyUnauthorizedException e) {
			collector.credentialsOk = false;
			collector.recordError(e);
			return null;
		}
		if (response.getErrorCode() != AutodiscoverErrorCode.RedirectUrl) {
			throw new RuntimeException(String.format("Unexpected server response: %s %s", response.getErrorCode(), response.getErrorMessage()));
		}
		String host = URI.create(response.getRedirectTarget()).getHost();
		if (!StringUtils.endsWith(host, ".outlook.com")) {
			throw new RuntimeException(String.format("Unexpected redirect to: %s", host));
		}
		return host;
	}

	private static URI buildUri(String host, boolean ssl, int port, String path) {
		// A null path becomes empty, so the URI ends at the port.
		if (path == null) {
			path = "";
		}
		String scheme = ssl ? "https" : "http";
		String uri = String.format("%s://%s:%s%s", scheme, host, port, path);
		return URI.create(uri);
	}

	private static URI buildSettingsUri(ProviderSettings settings, String path) {
		return buildUri(settings.host, settings.ssl, settings.port, path);
	}

	private static void configureService(ExchangeServiceBase service) {

	}

	private static String toEwsUrl(String hostName) {
		// The URL is always https on the default port, with the fixed EWS path.
		return String.format("https://%s/EWS/Exchange.asmx", hostName);
	}

	private static boolean hasCause(Exception e, Class<? extends Exception> exceptionClass) {
		return ExceptionUtils2.hasCause(e, exceptionClass);
	}
}
