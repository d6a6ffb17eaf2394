package microsoft.exchange.webservices.data;

/**
 * Stand-in for the credentials class of the EWS library build the app was written against (the
 * served EWS Java API lacks it): user name, password and domain, sent the way the served
 * WebCredentials sends them. The callers' fourth argument (the Office 365 flag) is kept as given.
 */
public class MdExchangeCredentials extends ExchangeCredentials {

	final WebCredentials credentials;

	final boolean logging;

	public MdExchangeCredentials(String domain, String user, String password, boolean logging) {
		this.credentials = new WebCredentials(user, password, domain);
		this.logging = logging;
	}

	@Override
	public void prepareWebRequest(HttpWebRequest request) throws java.net.URISyntaxException {
		credentials.prepareWebRequest(request);
	}
}
