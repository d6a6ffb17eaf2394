/*
 * Supports sending mail over the WebDAV path and builds the objects that path needs. Property bags
 * become DavMessage headers, and a pooled HTTPS client is created for the requests. To send, an
 * account is created and logged in, the well-known folder URLs are read, and the task's MIME
 * message is uploaded into Drafts with the send-message URL as its destination. Every failure
 * surfaces as MessagingException.
 */
package com.elmelia.exchange.dav;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.ssl.HttpsSocketFactory;
import com.elmelia.Task;
import com.elmelia.exchange.ExchangeAccount;
import com.elmelia.exchange.ExchangeAccountFactory;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.helpers.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.entity.StringEntity;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import org.exjello.mail.methods.PropFindBody;

public class ExchangeHttp {
	/**
	 * Maps httpmail priority to importance: 1 gives 1, 0 or null gives 2, and -1 gives 3. Any
	 * other value is logged as a warning and treated as 2.
	 */
	public static int toImportance(Integer priority) {
		if (priority == null)
			return 2;
		if (priority == 1)
			return 1;
		if (priority == 0)
			return 2;
		if (priority == -1)
			return 3;
		Track.me("Warning", "Unexpected httpmail priority value: %s", priority);
		return 2;
	}

	public static DavMessage createMessage(String href, PropertyBag properties)
			throws MessagingException {
		DavMessage msg = new DavMessage();
		msg.href = href;

		// Each property becomes a header with the same name, so a "subject" property sets the
		// "subject" header.
		for (String header : properties.properties.keySet())
			msg.setHeader(header, properties.properties.get(header));

		return msg;
	}

	public static DavMessage createMessageWithAttachments(String href,
			PropertyBag o, List<ExchangeItem> hrefs) throws MessagingException {
		DavMessage msg = createMessage(href, o);

		// A null list leaves the message's entries as createMessage left them.
		if (hrefs != null)
			msg.entries = hrefs;

		return msg;
	}


	public static DefaultHttpClient newHttpClient() {
		// Allows at most four connections in total.
		ThreadSafeClientConnManager m = new ThreadSafeClientConnManager();
		m.setMaxTotal(4);

		DefaultHttpClient httpClient = new DefaultHttpClient(m);

		SchemeRegistry registry = m.getSchemeRegistry();

		// Registers https on port 443 with HttpsSocketFactory.
		registry.register(new Scheme("https",
				new HttpsSocketFactory(), 443));
		return httpClient;
	}

	private static void submitItem(Task task, ExchangeHttpClient eClient,
			String folder, String destination) throws MessagingException {
		try {
			DavRequests.uploadMessage(eClient, task.mimeMessage, folder, destination);
		} catch (Exception e) {
			// Any upload failure is wrapped with a null message and the original cause kept.
			throw new MessagingException(null, e);
		}
	}

	public static void sendMessage(String accountId, Task task)
			throws MessagingException {
		try {
			ExchangeAccount account = ExchangeAccountFactory.create(accountId,
					AppHelper.getProviderInfo(accountId).incoming);
			ExchangeHttpClient eClient = new ExchangeHttpClient(account);
			
			// Login comes before any other request on this client.
			eClient.login();

			PropertyBag props = DavRequests.getWellKnownFolders(eClient);
			// The message goes to the Drafts URL, with the sendmsg URL as its destination.
			submitItem(task, eClient, props.getDrafts(), props.getSendMsg());
		} catch (Exception e) {
			// A MessagingException passes through unwrapped; any other exception is wrapped.
			if (e instanceof MessagingException)
				throw (MessagingException) e;

			throw new MessagingException(null, e);
		}
	}

	public static void setXmlBody(HttpEntityEnclosingRequestBase request,
			PropFindBody body) throws UnsupportedEncodingException {
		// The body is sent as UTF-8 text and labelled text/xml.
		request.setEntity(new StringEntity(body.toString(), "utf-8"));
		setContentType(request, "text/xml");
	}

	public static void setContentType(HttpRequestBase request, String kind) {
		request.setHeader("Content-Type", kind);
	}
}
