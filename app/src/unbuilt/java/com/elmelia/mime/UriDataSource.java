/*
 * Activation DataSource over a Uri that resolves the name and MIME type once, at construction, and
 * opens a fresh stream on each getInputStream call. URIs with the "cloud" scheme are read through
 * RemoteFileSaver, and its CloudException is rewrapped as an IOException that keeps only the
 * message. Other schemes are read through the ContentResolver taken from the ServiceLocator.
 */
package com.elmelia.mime;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.javax.activation.DataSource;

public class UriDataSource implements DataSource {
	private String name;
	private String mimeType;
	private Uri uri;

	public UriDataSource(Uri _uri, String contentType) {
		uri = _uri;

		UriInfo info = UriUtils.getInfo(uri);
		name = info.name;
		// MIME type precedence is: the caller's contentType, then the type from UriUtils, then
		// "application/octet-stream". For example, a null argument plus no detected type yields
		// "application/octet-stream".
		if (contentType != null) {
			mimeType = contentType;
		} else {
			mimeType = info.mimeType;
		}

		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}
	}

	@Override
	public String getContentType() {
		return mimeType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		InputStream is;

		if (uri.getScheme().equals("cloud")) {
			try {
				is = RemoteFileSaver.openInputStream(uri);
			} catch (CloudException e) {
				throw new IOException(e.getMessage());
			}
		} else {
			ContentResolver resolver = ServiceLocator.get(ContentResolver.class);
			is = resolver.openInputStream(uri);
		}

		return is;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new RuntimeException("Not Implemented.");
	}
}
