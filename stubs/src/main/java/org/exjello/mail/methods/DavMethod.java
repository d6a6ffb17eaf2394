package org.exjello.mail.methods;

import java.net.URI;

import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.entity.ContentType;
import my.apache.http.entity.StringEntity;

/**
 * Stand-in for exjello's WebDAV request methods (exjello is not served): an HTTP request with a
 * body, under the WebDAV or Exchange method name its subclass gives.
 */
public abstract class DavMethod extends HttpEntityEnclosingRequestBase {

	private final String method;

	DavMethod(String method, String url) {
		this.method = method;
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return method;
	}

	/** Sends the PROPFIND body as UTF-8 XML. */
	public void a(PropFindBody body) {
		setEntity(new StringEntity(body.toString(), ContentType.create("text/xml", "utf-8")));
	}
}
