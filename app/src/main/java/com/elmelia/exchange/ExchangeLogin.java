/*
 * Probes a server with the given account and records each finding in an ExchangeLoginResult.
 * login() works on a copy of the account and first sends an OPTIONS request to the base URL plus
 * path. Depending on the status, it may post a login form and follow a 302 redirect to learn the
 * real host, port, scheme and path. It then sends a PROPFIND to the folder URL to check the
 * mailbox. The HTTP client, the context and the redirect and cookie fields are shared by every
 * request of one call, so each request sees the cookies and authentication state left by the one
 * before.
 */
package com.elmelia.exchange;

import com.elmelia.AccountNameParts;
import com.elmelia.exchange.dav.ExchangeHttp;
import com.elmelia.exchange.dav.ExchangeUrls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpResponse;
import my.apache.http.NameValuePair;
import my.apache.http.auth.AuthScope;
import my.apache.http.auth.NTCredentials;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpOptions;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.cookie.Cookie;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.message.BasicNameValuePair;
import my.apache.http.protocol.BasicHttpContext;
import my.apache.http.protocol.HttpContext;
import my.apache.http.util.EntityUtils;

import org.exjello.mail.methods.PropFindBody;
import org.exjello.mail.methods.PropFindMethod;

public class ExchangeLogin {
	private DefaultHttpClient httpClient;
	private HttpContext httpContext;
	/**
	 * Holds the header value built from the sessionid and cadata cookies after a redirected form
	 * login, or null. Callers read it after login() returns.
	 */
	public String sessionCookie;

	/**
	 * Location of the latest 302 response seen by executeRequest. It is only meaningful right
	 * after a request that returned 302.
	 */
	private String redirectUrl;

	public ExchangeLogin() {

		this(ExchangeHttp.newHttpClient(), new BasicHttpContext());
	}

	public ExchangeLogin(DefaultHttpClient httpClient, HttpContext httpContext) {

		this.httpClient = httpClient;
		this.httpContext = httpContext;
	}

	/**
	 * Runs the request in the shared context and returns only the status code. The body is always
	 * consumed so the connection can be reused, and a 302 also stores its first Location header.
	 */
	private int executeRequest(DefaultHttpClient httpClient, HttpRequestBase request) throws ClientProtocolException, IOException {

		HttpResponse response = httpClient.execute(request, httpContext);
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 302) {
				redirectUrl = response.getHeaders("Location")[0].getValue();
			}
			return statusCode;
		} finally {
			EntityUtils.consume(response.getEntity());
		}
	}

	private String joinUrl(String url, String subPath) {
		return url + subPath;
	}

	/**
	 * Looks in the cookie store for cookies named sessionid and cadata. Only when both are present
	 * does it clear the store and return them joined as one Cookie header value. Otherwise it
	 * returns null and leaves the store as it is.
	 */
	private String extractSessionCookie(DefaultHttpClient httpClient) {
		String sessionId = null;
		String cadata = null;
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		for (Cookie cookie : cookies) {
			String value = cookie.getValue();
			if (cookie.getName().equals("sessionid")) {
				sessionId = value.replace("(.*)sessionid=(.*)(,|;)(.*)", "$2");
			} else if (cookie.getName().equals("cadata")) {
				cadata = value.replace("(.*)cadata=\"(.*)\"(.*)", "$2");
			}
		}
		String sessionCookie = null;
		if (sessionId != null && cadata != null) {
			httpClient.getCookieStore().clear();
			sessionCookie = "sessionid=" + sessionId + "; cadata=" + cadata;
		}
		return sessionCookie;

	}

	/**
	 * The form fields depend on behindIsa: that case posts curl and formdir, the other posts
	 * destination. Both post flags 0, the username, the password and a target URL made of the base
	 * URL plus exchangePath.
	 */
	private UrlEncodedFormEntity buildLoginForm(ExchangeAccount account, String url) throws UnsupportedEncodingException {
		List<NameValuePair> loginFormValues = new ArrayList<NameValuePair>();
		if (account.behindIsa) {
			addParam(loginFormValues, "curl", joinUrl(url, account.exchangePath));
			addParam(loginFormValues, "flags", "0");
			addParam(loginFormValues, "formdir", "3");
			addParam(loginFormValues, "username", account.username);
			addParam(loginFormValues, "password", account.password);
		} else {
			addParam(loginFormValues, "destination", joinUrl(url, account.exchangePath));
			addParam(loginFormValues, "flags", "0");
			addParam(loginFormValues, "username", account.username);
			addParam(loginFormValues, "password", account.password);
		}
		return new UrlEncodedFormEntity(loginFormValues, "UTF-8");
	}

	private void addParam(List<NameValuePair> loginFormValues, String key, String value) {
		loginFormValues.add(new BasicNameValuePair(key, value));
	}

	public ExchangeAccount login(ExchangeAccount exchangeAccountTemplate, ExchangeLoginResult loginResult) {

		// Works on a copy so redirect detection can overwrite host, port, ssl and path. The
		// returned account carries those changes.
		ExchangeAccount exchangeAccount = exchangeAccountTemplate.copy();

		// Null username and password become empty strings, so the credential and form code below
		// never sees null.
		if (exchangeAccount.username == null) {
			exchangeAccount.username = "";
		}
		if (exchangeAccount.password == null) {
			exchangeAccount.password = "";
		}

		if (exchangeAccount.email == null) {
			loginResult.markEmailInvalid();
		} else {

			// Same two-part rule as getEmailLocalPart, but a bad address is reported as an invalid
			// email instead of thrown.
			String[] arr = exchangeAccount.email.split("@");
			if (arr.length != 2) {
				loginResult.markEmailInvalid();
			} else {
				AccountNameParts anParts = AccountNameParts.parse(exchangeAccount.username);

				String url = ExchangeUrls.getBaseUrl(exchangeAccount);

				// Converts seconds to milliseconds, so the default of 10 gives 10000.
				httpClient.getParams().setParameter("http.connection.timeout", exchangeAccount.timeoutSeconds * 1000);

				// With negotiate unregistered, the client cannot choose that scheme when answering
				// an authentication challenge.
				httpClient.getAuthSchemes().unregister("negotiate");

				if (anParts.user == null) {
					anParts.user = "";
				}
				if (anParts.domain == null) {
					anParts.domain = "";
				}
				NTCredentials ntCredentials = new NTCredentials(anParts.user, exchangeAccount.password, "localhost", anParts.domain);

				httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, ntCredentials);

				// init weblogin session ==============================================================
				HttpOptions optionsRequest = new HttpOptions(joinUrl(url, exchangeAccount.exchangePath));

				try {
					int statusCode;
					statusCode = executeRequest(httpClient, optionsRequest);
					loginResult.addTrace(statusCode);
					// 401 - Unauthorized
					if (statusCode == 401) {
						// detect if authorization type is not NTLM so retry with unregistered NTLM

						// unregister NTLM scheme to try another scheme
						httpClient.getAuthSchemes().unregister("NTLM");
						statusCode = executeRequest(httpClient, optionsRequest);
						loginResult.addTrace(statusCode);
					}

					// A 200 on OPTIONS means the configured path answered with the credentials
					// already set, so server, path and credentials are all marked valid at once.
					if (statusCode == 200) {
						loginResult.markServerValid();
						loginResult.markWebDavPathValid();
						loginResult.markCredentialsValid();
					} else if (statusCode == 404) {
						loginResult.markWebDavPathInvalid();
					} else if (statusCode == 440) { // requires cookie authentication

						// init parameters for login request
						UrlEncodedFormEntity loginFormEntity = buildLoginForm(exchangeAccount, url);
						String requestUrl = joinUrl(url, exchangeAccount.loginPath);

						// execute login request
						HttpPost postRequest = new HttpPost(requestUrl);
						postRequest.setEntity(loginFormEntity);
						statusCode = executeRequest(httpClient, postRequest);
						loginResult.addTrace(statusCode);
						// 302 - Redirect
						if (statusCode == 302) {

							// analyze redirect url
							URI uri = new URI(requestUrl).resolve(new URI(redirectUrl));
							String scheme = uri.getScheme().toLowerCase();
							// SSL was requested but the redirect goes to plain http, so the
							// attempt stops here. statusCode stays at 0, which means isSuccess()
							// is false.
							if (exchangeAccount.useSsl && scheme.equals("http")) {
								loginResult.setSslRedirectUrl(redirectUrl);
								return exchangeAccount;
							}

							// protocol detection
							exchangeAccount.port = uri.getPort();
							exchangeAccount.host = uri.getHost();
							exchangeAccount.useSsl = scheme.equals("https");
							exchangeAccount.exchangePath = uri.getPath();

							// repeat the OPTIONS request against the redirect target
							optionsRequest.setURI(uri);

							// A redirect after the form post is taken as accepted credentials,
							// before the follow-up OPTIONS confirms access.
							loginResult.markCredentialsValid();

							// The same cookie header also goes on the PROPFIND below if that step
							// is reached.
							sessionCookie = extractSessionCookie(httpClient);
							if (sessionCookie != null) {
								optionsRequest.addHeader("Cookie", sessionCookie);
							}

							statusCode = executeRequest(httpClient, optionsRequest);
							loginResult.addTrace(statusCode);
							if (statusCode == 200) {
								loginResult.markServerValid();
								loginResult.markWebDavPathValid();
							} else if (statusCode == 440) {
								loginResult.markCredentialsInvalid();
							}
						}
						else if (statusCode == 401) {
							loginResult.markCredentialsInvalid();
						}
						else if (statusCode == 503) {
							// configuration issue (wrong login URL)
							loginResult.markLoginPathInvalid();
						}
					} else if (statusCode == 403) {
						loginResult.markSslInvalid();
					} else if (statusCode == 401) {
						loginResult.markCredentialsInvalid();
					}

					// statusCode holds the last response, so 302 here means the follow-up OPTIONS
					// itself redirected. In either case, a PROPFIND asking only for DAV:id checks
					// the folder URL of the possibly updated account.
					if (statusCode == 200 || statusCode == 302) {
						PropFindMethod method = new PropFindMethod(ExchangeUrls.getFolderUrl(exchangeAccount));

						PropFindBody body = new PropFindBody();
						body.b("DAV:id");
						method.a(body);
						if (sessionCookie != null) {
							method.addHeader("Cookie", sessionCookie);
						}

						statusCode = executeRequest(httpClient, method);
						loginResult.addTrace(statusCode);
						// A 207 Multi-Status means the mailbox folder answered. Its code then
						// becomes the result status, which isSuccess() accepts as 2xx.
						if (statusCode == 207) {
							loginResult.markMailboxValid();
						} else if (statusCode == 404) {
							loginResult.markMailboxInvalid();
						}
					}
					// Whichever request ran last decides the status. For example, OPTIONS 200
					// followed by PROPFIND 404 ends with 404 and a failed result.
					loginResult.setStatusCode(statusCode);
				} catch (SocketTimeoutException e) {
					loginResult.markServerInvalid();
				} catch (IOException e) {
					loginResult.setException(e);
				} catch (URISyntaxException e) {
					loginResult.setException(e);
				}
			}
		}

		return exchangeAccount;
	}

}
