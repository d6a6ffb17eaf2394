/*
 * Static helpers for the WebDAV path. One builds a SyncMessage by copying response properties onto
 * it as headers, with an optional list of request entries. Others set request bodies and headers,
 * create a pooled HTTP client and map priority values. syncWith logs in to an account, looks up
 * its drafts and sent-message folders, and saves a task's MIME message there. Failures reach the
 * caller as MessagingException.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.ssl.HttpsSocketFactory;
import com.elmelia.Task;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.dav.ExchangeHttpClient;
import com.elmelia.helpers.AppHelper;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.parsing.MailUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.MessagingException;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.entity.StringEntity;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import org.exjello.mail.methods.PropFindBody;

public class WebDavRequests {
	/**
	 * Every entry of the response's property map becomes a header on a new message with the given
	 * replication id; header order follows HashMap iteration, so it is unspecified.
	 */
	public static SyncMessage buildRequest(String replId, ResponseProperties p) throws MessagingException {
		SyncMessage k = new SyncMessage();

		k.replId = replId;

		HashMap<String, String> properties = p.properties;
		for (String property : properties.keySet()) {
			k.setHeader(property, properties.get(property));
		}

		return k;
	}

	public static SyncMessage buildRequestWithEntries(String replId, ResponseProperties response,
			ArrayList<DavRequest> entries) throws MessagingException {
		SyncMessage k = buildRequest(replId, response);

		// A null list leaves the message's entries field as it is rather than overwriting it.
		if (entries != null) {
			k.entries = entries;
		}

		return k;
	}

	/**
	 * Serialises the PROPFIND body as UTF-8 text and sets a text/xml content type, with no charset
	 * parameter in the header.
	 */
	public static void setPropFindBody(HttpEntityEnclosingRequestBase request, PropFindBody body)
			throws UnsupportedEncodingException {
		StringEntity e = new StringEntity(body.toString(), "utf-8");
		request.setEntity(e);
		setContentType(request, "text/xml");
	}

	public static void setContentType(HttpRequestBase request, String value) {
		request.setHeader("Content-Type", value);
	}

	public static DefaultHttpClient createHttpClient() {
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager();
		// At most four pooled connections across all routes.
		connectionManager.setMaxTotal(4);
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager);

		// HTTPS connections on port 443 open their sockets through HttpsSocketFactory.
		connectionManager.getSchemeRegistry().register(new Scheme("https", new HttpsSocketFactory(), 443));

		return httpClient;
	}

	/**
	 * Maps an httpmail priority onto a 1 to 3 scale: 1 gives 1, 0 or null gives 2, and -1 gives 3;
	 * any other value, for example 5, is logged as a warning and treated as 2.
	 */
	public static int mapPriority(Integer priority) {
		int plainPryority;

		if (priority == null) {
			plainPryority = 2;
		} else if (priority.intValue() == 1) {
			plainPryority = 1;
		} else if (priority.intValue() == 0) {
			plainPryority = 2;
		} else if (priority.intValue() == -1) {
			plainPryority = 3;
		} else {
			Track.me("Warning", "Unexpected httpmail priority value: %s", priority);
			plainPryority = 2;
		}
		return plainPryority;
	}

	/**
	 * Builds the account from the incoming provider settings for accountId, logs in, reads the
	 * well-known folder paths, then hands the task's MIME message to saveMessageToFolder along
	 * with the drafts and sent-message paths.
	 */
	public static void syncWith(String accountId, Task m) throws MessagingException {
		try {
			ExchangeAccount account = ExchangeAccountFactory.create(accountId, AppHelper.getProviderInfo(accountId).incoming);
			ExchangeHttpClient dav = new ExchangeHttpClient(account);
			dav.login();

			// Look up the drafts and sent-message folder paths.
			ResponseProperties response = ExchangeWebDav.getWellKnownFolders(dav);
			String drafts = response.getDrafts();
			String send = response.getSendMsg();

			invokeSync(m, dav, drafts, send);
		} catch (Exception e) {
			// A MessagingException is rethrown as it is, so it is not wrapped twice; any other
			// exception is wrapped with a null message.
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			} else {
				throw new MessagingException(null, e);
			}
		}
	}

	/**
	 * Wraps every exception from the save, MessagingException included, in a new
	 * MessagingException; syncWith's catch then passes that exception through unchanged.
	 */
	private static void invokeSync(Task m, ExchangeHttpClient dav, String drafts, String send)
			throws MessagingException {
		try {
			ExchangeWebDav.saveMessageToFolder(dav, m.mimeMessage, drafts, send);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

}
