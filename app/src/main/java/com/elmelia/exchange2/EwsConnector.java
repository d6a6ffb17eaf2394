/*
 * Builds an Exchange Web Services connection for an account and probes it, filling an EwsStatus
 * with which parts of the setup failed. createService first tags the thread context. For Office
 * 365 accounts it rewrites the settings in place, then builds credentials and picks the service
 * URL: an autodiscovered host cached in settings.discoveredHost, the configured host, or host and
 * port plus a fixed path for on-premises servers. It then lists folders under the Inbox as a
 * connectivity test, and recordConnectionError classifies any failure by its cause chain and
 * message text. Every return path hands back the service, even after early failures, so callers
 * must read the status to know whether it works.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountNameParts;
import com.elmelia.AccountTypes;
import com.elmelia.ServerPorts;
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

public class EwsConnector {
    private static String buildEwsUrl(String host) {
        String url = String.format("https://%s/EWS/Exchange.asmx", host);
        return url;
    }

    /**
     * Asks autodiscover for the user's external EWS URL and expects a redirect answer, not the
     * settings themselves. Returns the redirect host when it ends in .outlook.com. Returns null
     * after marking credentials invalid when the server answers unauthorized. Any other error
     * code, or an unexpected redirect host, throws, and createService catches it.
     */
    private static String discoverHost(ExchangeVersion version, String email, ProviderSettings settings, IExchangeCredentials credentials, EwsStatus status) throws Exception {
        IAutodiscoverService service = factory().new_AutodiscoverService(version);
        prepareService(service);

        service.setCredentials2(credentials);

        // Only the ExternalEwsUrl setting is requested.
        UserSettingName[] smtpAddresses = CommonHelpers.arrayOf(new UserSettingName[]{UserSettingName.ExternalEwsUrl});

        // The lookup always goes to this fixed endpoint, whatever the account's domain is.
        service.setUrl(URI.create("https://www.outlook.com"));

        IGetUserSettingsResponse response = null;
        try {
            response = service.getUserSettings(email, smtpAddresses);
        } catch (MyUnauthorizedException e) {
            status.credentialsValid = false;
            status.recordError(e);
            return null;
        }
        // Only RedirectUrl is accepted here; a direct success or any other code throws with the
        // code and message.
        if (response.getErrorCode() != AutodiscoverErrorCode.RedirectUrl) {
            throw new RuntimeException(String.format("Unexpected server response: %s %s", response.getErrorCode(), response.getErrorMessage()));
        }

        String redirect = response.getRedirectTarget();
        URI uri = URI.create(redirect);
        String host = uri.getHost();
        // For example, a host ending in .outlook.com is returned, while a host in any other domain
        // throws.
        if (!StringUtils.endsWith(host, ".outlook.com")) {
            throw new RuntimeException(String.format("Unexpected redirect to: %s", host));
        }

        return host;
    }

    private static void prepareService(IExchangeServiceBase service) {
    }

    private static URI buildServiceUri(ProviderSettings settings, String path) {
        return formatUri(settings.host, settings.ssl, settings.port, path);
    }

    private static URI formatUri(String host, boolean ssl, int port, String path) {
        if (path == null) {
            path = "";
        }

        String protocol = ssl ? "https" : "http";
        String uri = String.format("%s://%s:%s%s", protocol, host, port, path);
        return URI.create(uri);
    }

    public static IExchangeService createService(String email, ProviderSettings settings, EwsStatus status) {
        // The default for on-premises servers; only the Office 365 branch raises it.
        ExchangeVersion version = ExchangeVersion.Exchange2007_SP1;

        // These keys are set before any network call, so anything that later reads this thread's
        // context sees this account; host is replaced further down once the effective host is
        // known.
        ThreadIxContext.put("email", email);
        ThreadIxContext.put("protocol", AccountTypes.ewsProtocol);
        ThreadIxContext.put("host", settings.host);

        // Office 365 overrides are written into the caller's settings object. The only save in
        // this method is the one after a successful discovery.
        if (settings.isOffice365) {
            settings.exchangeVersion = 2010;
            settings.username = email;
            settings.loginTemplate = "{email}";

            settings.ssl = true;
            settings.port = ServerPorts.httpsPort;

            version = ExchangeVersion.Exchange2010_SP2;
        }

        IExchangeService service = factory().new_ExchangeService(version);
        prepareService(service);

        // The username is split into domain and user; for Office 365 it is the full email, as set
        // above.
        AccountNameParts parts = AccountNameParts.parse(settings.username);
        IExchangeCredentials credentials = factory().new_MdExchangeCredentials(parts.domain, parts.user, settings.password, settings.isOffice365);
        service.setCredentials2(credentials);

        URI uri;
        if (settings.isOffice365) {
            String serviceUrl;

            // Discovery runs only while discoveredHost is null, so a cached host is reused on
            // later calls.
            if (settings.autoDiscover) {
                if (settings.discoveredHost == null) {
                    try {
                        settings.discoveredHost = discoverHost(ExchangeVersion.Exchange2007_SP1, email, settings, credentials, status);
                        // A null host means credentials were rejected and the status already says
                        // so; the service is returned without the folder probe.
                        if (settings.discoveredHost == null) {
                            return service;
                        }
                        settings.save();
                    } catch (Exception e) {
                        Track.it(e);
                        status.recordError(e);
                        return service;
                    }
                }

                serviceUrl = buildEwsUrl(settings.discoveredHost);
            } else {
                // Without autodiscover, Office 365 needs an explicit host; an empty one marks the
                // server invalid.
                if (StringUtils.isNullOrEmpty(settings.host)) {
                    status.serverValid = false;

                    status.recordError(new RuntimeException(Strings.emptyHostMessage()));
                    return service;
                }

                serviceUrl = buildEwsUrl(settings.host);
            }

            uri = URI.create(serviceUrl);
        } else {
            // On-premises servers use the configured ssl, host and port with a fixed path.
            uri = buildServiceUri(settings, "/ews/exchange.asmx");
        }

        service.setUrl(uri);

        // With autodiscover on and no discovered host yet, the host set at the start stays in the
        // context.
        if (settings.autoDiscover) {
            if (settings.discoveredHost != null) {
                ThreadIxContext.put("host", settings.discoveredHost);
            }
        } else {
            ThreadIxContext.put("host", settings.host);
        }

        // A FindFolder call under the Inbox with a page size of 100 serves as the probe; its
        // result is discarded, and success alone marks server and credentials valid.
        try {
            IFolderView folderView = factory().new_FolderView(100);
            service.findFolders2(WellKnownFolderName.Inbox, folderView);
            status.serverValid = true;
            status.credentialsValid = true;
        } catch (Exception e) {
            // The flags are classified first; the error is then stored as well.
            recordConnectionError(status, e);
            status.recordError(e);
        }

        return service;
    }

    /**
     * The new EwsPlugin instance is discarded; only its construction runs before the static
     * factory is read.
     */
    private static IFactory factory() {
        new EwsPlugin();
        return EwsPlugin.factory();
    }

    /**
     * Only ever sets flags to false. The checks are independent, so one exception can clear
     * several flags, and an HTTP 404 whose message also contains 404 just sets pathValid false
     * twice.
     */
    private static void recordConnectionError(EwsStatus status, Exception exception) {
        // Both exception types must appear in the cause chain for this branch to apply.
        if (isCausedBy(exception, HttpHostConnectException.class) && isCausedBy(exception, ConnectException.class)) {
            status.serverValid = false;
            status.portValid = false;
        }

        if (isCausedBy(exception, SocketTimeoutException.class)) {
            status.serverValid = false;
            status.portValid = false;
        }

        if (isCausedBy(exception, SSLException.class)) {
            status.serverValid = false;
            status.portValid = false;
        }

        if (isCausedBy(exception, IHttpErrorException.class)) {
            // hasCause was checked first, so findCause is expected to find the HTTP error here.
            IHttpErrorException httpError = ExceptionUtils2.findCause(exception, IHttpErrorException.class);
            if (httpError.getHttpErrorCode() == 404) {
                status.pathValid = false;
            }
            if (httpError.getHttpErrorCode() == 401) {
                status.credentialsValid = false;
            }
        }

        // This substring test looks only at the outermost message, so any message containing 404
        // or 401 counts, not just HTTP status text.
        String message = exception.getMessage();
        if (StringUtils.contains(message, "404")) {
            status.pathValid = false;
        }

        if (StringUtils.contains(message, "401")) {
            status.credentialsValid = false;
        }

        if (isCausedBy(exception, ServiceVersionException.class)) {
            status.versionValid = false;
        }
    }

    private static boolean isCausedBy(Exception e, Class<?> Class) {
        return ExceptionUtils2.hasCause(e, Class);
    }
}
