/*
 * Sends WebDAV requests for one account through a lazily created HTTP client and one shared
 * context. login() runs ExchangeLogin on that same client and context, replaces the account with
 * the probed copy and keeps its session cookie. execute() and executeAndParse() then attach that
 * cookie to each request. executeAndParse() feeds successful response bodies to a SAX handler
 * through a namespace-aware parser, with external entities disabled where the parser supports it.
 */
package com.elmelia.exchange.dav;

import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.ExchangeLogin;
import com.elmelia.exchange.ExchangeLoginResult;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import my.apache.http.HttpException;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.protocol.BasicHttpContext;
import my.apache.http.protocol.HttpContext;
import my.apache.http.util.EntityUtils;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ExchangeHttpClient {
	private DefaultHttpClient httpClient;

	/**
	 * Shared with ExchangeLogin, so any state kept in the context during login carries over to
	 * later requests.
	 */
	private HttpContext httpContext = new BasicHttpContext();

	private String sessionCookie;

	private ExchangeAccount account;

	public ExchangeHttpClient(ExchangeAccount account) {

		this.account = account;
	}

	private SAXParser createParser() {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		disableFeature(parserFactory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(parserFactory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(parserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		SAXParser parser;
		try {
			parser = parserFactory.newSAXParser();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return parser;
	}

	private static void disableFeature(SAXParserFactory parserFactory, String feature) {
		try {
			parserFactory.setFeature(feature, false);
		} catch (Exception e) {
			// feature is not recognized by this parser implementation
		}
	}

	/**
	 * Created on first use, so the timeout is taken from the account as it is at that moment.
	 */
	private DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = createHttpClient();
		}
		return httpClient;
	}

	private DefaultHttpClient createHttpClient() {
		DefaultHttpClient httpClient = ExchangeHttp.newHttpClient();

		// Both the socket and connection timeouts use the account value, so 10 seconds becomes
		// 10000 ms.
		int timeout = account.timeoutSeconds * 1000;

		httpClient.getParams().setParameter("http.socket.timeout", timeout);
		httpClient.getParams().setParameter("http.connection.timeout", timeout);

		return httpClient;
	}

	/**
	 * Any status of 300 or above has its body consumed and is thrown as HttpStatusException. For
	 * lower codes the caller gets the response with its body still open and must consume it.
	 */
	public HttpResponse execute(HttpRequestBase request) throws HttpStatusException, HttpException, IOException, SAXException {
		HttpClient httpClient = getHttpClient();

		if (sessionCookie != null) {
			request.addHeader("Cookie", sessionCookie);
		}

		HttpResponse response = httpClient.execute(request, httpContext);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new HttpStatusException(statusCode);
		}
		return response;
	}

	public HttpResponse executeAndParse(HttpRequestBase request, DefaultHandler handler) throws HttpStatusException, HttpException, IOException, SAXException {
		HttpClient httpClient = getHttpClient();

		if (sessionCookie != null) {
			request.addHeader("Cookie", sessionCookie);
		}

		HttpResponse response = httpClient.execute(request, httpContext);
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			// A status of 300 or above throws, and the finally below still consumes the body.
			if (statusCode >= 300) {
				throw new HttpStatusException(statusCode);
			}

			// Without a handler, or with no content stream, the response is returned, but the
			// finally block still consumes its body.
			if (handler == null) {
				return response;
			}

			InputStream content = response.getEntity().getContent();
			if (content == null) {
				return response;
			}

			SAXParser parser = createParser();

			try {
				try {
					parser.parse(content, handler);
				} catch (SAXParseException e) {
					// malformed content ends parsing; what was parsed so far is kept
				}
			} finally {
				content.close();
			}

			return response;
		} finally {
			EntityUtils.consume(response.getEntity());
		}
	}

	public void login() {
		DefaultHttpClient httpClient = getHttpClient();

		ExchangeLogin exchangeLogin = new ExchangeLogin(httpClient, httpContext);
		ExchangeLoginResult loginResult = new ExchangeLoginResult();
		// The account is replaced by the probed copy, so a host, port, ssl and path found through
		// a redirect are used from now on.
		account = exchangeLogin.login(account, loginResult);
		// A final status outside 2xx throws. The exception carries the recorded exception if there
		// is one, otherwise the status, for example Status: 404.
		if (!loginResult.isSuccess()) {
			if (loginResult.exception != null) {
				throw new RuntimeException(loginResult.exception);
			}
			throw new RuntimeException("Status: " + loginResult.statusCode);
		}

		sessionCookie = exchangeLogin.sessionCookie;
	}

	public ExchangeAccount getAccount() {
		return account;
	}

	public void shutdown() {
		httpClient.getConnectionManager().shutdown();
	}
}
