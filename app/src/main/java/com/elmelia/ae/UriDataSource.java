/*
 * Read-only activation data source backed by a URI. The constructor looks up the display name and
 * MIME type once through UriUtils. getInputStream opens a new stream on each call: through
 * CloudFiles for the cloud scheme, or through the shared ContentResolver otherwise.
 * getOutputStream always throws.
 */
package com.elmelia.ae;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.CloudFiles;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.javax.activation.DataSource;

public class UriDataSource implements DataSource {
	public UriDataSource(Uri uri, String contentType) {
		this.uri = uri;
		UriInfo info = UriUtils.getInfo(uri);
		name = info.name;
		// Content type precedence is the explicit argument, then the type reported for the URI,
		// then application/octet-stream; for example, a null argument with a null reported type
		// yields application/octet-stream.
		if (contentType != null) {
			this.contentType = contentType;
		} else {
			this.contentType = info.mimeType;
		}

		if (this.contentType == null) {
			this.contentType = "application/octet-stream";
		}
	}

	private Uri uri;
	private String name;
	private String contentType;

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		InputStream is = null;
		if (uri.getScheme().equals("cloud")) {
			try {
				is = CloudFiles.openInputStream(uri);
			} catch (Exception e) {
				// Any failure from the cloud path is wrapped, so callers only have to handle
				// IOException.
				throw new IOException(e);
			}
		} else {
			is = ServiceLocator.get(ContentResolver.class).openInputStream(uri);
		}
		return is;
	}

	public String getName() {
		return name;
	}

	public OutputStream getOutputStream() throws IOException {
		throw new RuntimeException("Not Implemented.");
	}

}
