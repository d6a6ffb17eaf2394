/*
 * Probes an Exchange WebDAV server with a copy of an account and records each finding in a
 * ConnectionReport. checkAccount first sends an OPTIONS request with NTLM credentials. When the
 * server answers 440 it falls back to a form login, follows the login redirect and may rewrite the
 * copy's host, port, SSL flag and path from it, then sends a PROPFIND for the mailbox. Every
 * request runs through execute, which shares one HttpContext across calls and stores the Location
 * of any 302 in a field that the redirect step reads afterwards.
 */
package com.elmelia.exchange;

import com.elmelia.AccountName;
import com.elmelia.exchange.webdav.WebDavRequests;
import com.elmelia.exchange.webdav.WebDavUrls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpResponse;
import my.apache.http.HttpStatus;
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

public class WebDavAuthenticator {
    /**
     * Assigned only at the form-login redirect step, from readSessionCookie, which may give null.
     */
    public String cookie;

    private DefaultHttpClient httpClient;
    private HttpContext httpContext;
    /**
     * Written by execute on each 302 response and read after the login POST to find the redirect
     * target.
     */
    private String redirectUrl;


    /**
     * Uses a client built by WebDavRequests and a fresh BasicHttpContext; the second constructor
     * lets a caller supply both.
     */
    public WebDavAuthenticator() {
        this(WebDavRequests.createHttpClient(), new BasicHttpContext());
    }

    public WebDavAuthenticator(DefaultHttpClient httpClient, HttpContext httpContext) {
        this.httpClient = httpClient;
        this.httpContext = httpContext;
    }

    /**
     * Catches timeouts, IO errors and URI errors instead of throwing them, and each of those paths
     * returns the account copy. The copy may have host, port, useSsl and exchangePath rewritten
     * from a login redirect, while the caller's src is not modified here.
     */
    public ExchangeAccount checkAccount(ExchangeAccount src, ConnectionReport report) {
        ExchangeAccount account = src.copy();
        // A null username or password becomes empty, so the NTLM credentials and the login form
        // always receive strings.
        if (account.username == null) {
            account.username = "";
        }
        if (account.password == null) {
            account.password = "";
        }

        if (account.email == null) {
            report.setEmailFailed();
            return account;
        }

        // For example, "a@b" splits into 2 parts and passes, while "ab" gives 1 part and "a@b@c"
        // gives 3, and both are rejected.
        if (account.email.split("@").length != 2) {
            report.setEmailFailed();
            return account;
        }

        AccountName accountName = AccountName.parse(account.username);

        String baseUrl = WebDavUrls.getBaseUrl(account);

        try {
            // The account gives the timeout in seconds and the client takes milliseconds, so 30
            // becomes 30000.
            httpClient.getParams().setParameter(
                    "http.connection.timeout",
                    account.timeoutSeconds * 1000
            );

            // Removes the negotiate scheme so it is not tried with the credentials set below.
            httpClient.getAuthSchemes().unregister("negotiate");

            if (accountName.user == null) {
                accountName.user = "";
            }
            if (accountName.domain == null) {
                accountName.domain = "";
            }

            // NTLM credentials built from the parsed user and domain, with "localhost" as the
            // workstation, are offered for any host and realm.
            NTCredentials creds = new NTCredentials(accountName.user, account.password, "localhost", accountName.domain);
            httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, creds);

            HttpOptions options = new HttpOptions(concat(baseUrl, account.exchangePath));

            // The first probe is an OPTIONS request on the base URL joined directly to
            // exchangePath.
            int statusCode = execute(httpClient, options);
            report.addTrack(statusCode);
            // unauthorized: retry without NTLM
            if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // The retry reuses the same request object with only the auth schemes that are
                // still registered.
                httpClient.getAuthSchemes().unregister("NTLM");
                statusCode = execute(httpClient, options);
                report.addTrack(statusCode);
            }

            // A 200 answer to OPTIONS confirms the server, the WebDAV path and the credentials in
            // one step.
            if (statusCode == HttpStatus.SC_OK) {
                report.setServerOk();
                report.setWebDavOk();
                report.setCredentialsOk();
            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                report.setWebDavFailed();
            } else if (statusCode == 440) {
                // 440: form-based login required
                UrlEncodedFormEntity formEntity = buildFormEntity(account, baseUrl);
                // The form is posted to the base URL plus loginPath. The reply picks the branch:
                // 302 is treated as accepted, 401 as bad credentials and 503 as a wrong login
                // path.
                String cmdPage = concat(baseUrl, account.loginPath);
                HttpPost post = new HttpPost(cmdPage);
                post.setEntity(formEntity);
                statusCode = execute(httpClient, post);

                report.addTrack(statusCode);

                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {

                    // A Location that gives only a path is resolved against the POST URI, so it
                    // keeps the POST's scheme, host and port.
                    URI redirectUrl2 = post.getURI().resolve(new URI(redirectUrl));

                    String scheme = redirectUrl2.getScheme().toLowerCase();


                    if (account.useSsl && scheme.equals("http")) {
                        // Server redirects us to http, while we requested
                        // https.

                        report.setSslRedirectUrl(redirectUrl);
                        // Returns the account unchanged, and the report's statusCode is never set,
                        // so isSuccess stays false.
                        return account;
                    }

                    // From here the copy points at the redirect target; getPort gives -1 when the
                    // Location names no port.
                    account.port = redirectUrl2.getPort();
                    account.host = redirectUrl2.getHost();
                    account.useSsl = scheme.equals("https");
                    account.exchangePath = redirectUrl2.getPath();

                    // The same OPTIONS object is sent again at the new URI, now with the session
                    // cookie when both parts were found.
                    options.setURI(redirectUrl2);

                    // Getting a redirect after the POST counts as accepted credentials, before the
                    // second OPTIONS confirms access.
                    report.setCredentialsOk();

                    cookie = readSessionCookie(httpClient);

                    if (cookie != null) {
                        options.addHeader("Cookie", cookie);
                    }

                    statusCode = execute(httpClient, options);

                    report.addTrack(statusCode);

                    if (statusCode == HttpStatus.SC_OK) {
                        report.setServerOk();
                        report.setWebDavOk();
                    } else if (statusCode == 440) {
                        // A second 440 after the login means the session was not accepted, and it
                        // is recorded as a credentials failure.
                        report.setCredentialsFailed();
                    }
                } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                    report.setCredentialsFailed();
                } else if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    report.setLoginPathFailed();
                }
            } else if (statusCode == HttpStatus.SC_FORBIDDEN) {
                // This check is reached only from the first OPTIONS answer, where a 403 is
                // recorded as an SSL failure.
                report.setSslFailed();
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                report.setCredentialsFailed();
            }

            // Runs when the latest request answered 200 or 302. That status may come from the
            // first OPTIONS, the login POST or the repeated OPTIONS.
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                String mailboxUrl = WebDavUrls.getMailboxUrl(account);

                PropFindMethod request = new PropFindMethod(mailboxUrl);

                PropFindBody body = new PropFindBody();
                body.b("DAV:id");
                request.a(body);

                if (cookie != null) {
                    request.addHeader("Cookie", cookie);
                }

                statusCode = execute(httpClient, request);

                report.addTrack(statusCode);

                // 207 Multi-Status means the mailbox URL was found; a 404 marks it missing, and
                // any other code leaves mailboxOk null.
                if (statusCode == 207) {
                    report.setMailboxOk();
                } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    report.setMailboxFailed();
                }
            }

            // The stored status is the last one seen, for example 207 after a successful mailbox
            // probe, which makes isSuccess true.
            report.setStatusCode(statusCode);
            return account;
        } catch (SocketTimeoutException x) {
            report.setServerFailed();
            return account;
        } catch (IOException e) {
            report.setError(e);
            return account;
        } catch (URISyntaxException e) {
            report.setError(e);
            return account;
        }
    }

    /**
     * There are two form layouts. The behindIsa layout sends the target as curl and adds formdir
     * 3, and the other sends it as destination. Both send flags 0 and the username and password as
     * given, encoded as UTF-8.
     */
    private UrlEncodedFormEntity buildFormEntity(ExchangeAccount account, String baseUrl) throws UnsupportedEncodingException {
        ArrayList<NameValuePair> inputList = new ArrayList<NameValuePair>();

        if (account.behindIsa) {
            String curlParam = concat(baseUrl, account.exchangePath); // Login form asks for a destination location
            addParam(inputList, "curl", curlParam);
            addParam(inputList, "flags", "0");
            addParam(inputList, "formdir", "3");

            addParam(inputList, "username", account.username); // Authentication
            addParam(inputList, "password", account.password); // Authentication
        } else {
            String destinationParam = concat(baseUrl, account.exchangePath);
            addParam(inputList, "destination", destinationParam); // Login form asks for a destination location
            addParam(inputList, "flags", "0");

            addParam(inputList, "username", account.username); // Authentication
            addParam(inputList, "password", account.password); // Authentication
        }

        return new UrlEncodedFormEntity(inputList, "UTF-8");
    }

    /**
     * Each call uses the shared context. The entity is always consumed in finally, even though
     * only the status is read, so the connection is released. On a 302, only the first Location
     * header is kept.
     */
    private int execute(DefaultHttpClient client, HttpRequestBase request) throws ClientProtocolException, IOException {
        HttpResponse response = client.execute(request, httpContext);

        try {
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                redirectUrl = response.getHeaders("Location")[0].getValue();
            }

            return statusCode;
        } finally {
            EntityUtils.consume(response.getEntity());
        }
    }

    /**
     * Builds the Cookie header only when both a sessionid and a cadata cookie exist, and then
     * clears the client's cookie store. For example, values abc and xyz give "sessionid=abc;
     * cadata=xyz". If either cookie is missing it returns null and leaves the store untouched.
     */
    private String readSessionCookie(DefaultHttpClient client) {
        List<Cookie> cookies = client.getCookieStore().getCookies();

        String v1 = null;
        String v2 = null;

        for (Cookie cookie : cookies) {
            String v = cookie.getValue();
            if (cookie.getName().equals("sessionid")) {
                v1 = v.replace("(.*)sessionid=(.*)(,|;)(.*)", "$2");
            } else if (cookie.getName().equals("cadata")) {
                v2 = v.replace("(.*)cadata=\"(.*)\"(.*)", "$2");
            }
        }

        if (v1 != null && v2 != null) {
            client.getCookieStore().clear();
            return "sessionid=" + v1 + "; cadata=" + v2;
        }

        return null;
    }

    /**
     * Plain concatenation with no separator handling, so a null part becomes the text "null".
     */
    private String concat(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix).toString();
    }

    private void addParam(List<NameValuePair> inputList, String name, String value) {
        BasicNameValuePair codePair = new BasicNameValuePair(name, value);
        inputList.add(codePair);
    }
}
