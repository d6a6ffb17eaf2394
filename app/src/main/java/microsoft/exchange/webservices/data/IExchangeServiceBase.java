/*
 * Settings shared by the Exchange and Autodiscover services: credentials, URL, version.
 */
package microsoft.exchange.webservices.data;

import java.net.URI;

public interface IExchangeServiceBase {

	void setCredentials2(IExchangeCredentials credentials);

	void setUrl(URI url);

	ExchangeVersion getRequestedServerVersion();
}
