/*
 * Exposes a content URI as an activation DataSource for an attachment, taking its name and type
 * from the URI's file info when constructed.
 */
package com.elmelia.mime;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.utils.FileInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.CloudFileHelper;
import com.elmelia.fileio.ParcelFileInputStream;
import com.elmelia.helpers.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.javax.activation.DataSource;

public class UriDataSource implements DataSource {
	
	private String contentType;
	
	private String name;
	
	private Uri uri;
	
	public UriDataSource(Uri uri, String contentType) {
		this.uri = uri;

		FileInfo info = UriUtils.getFileInfo(uri);
		this.name = info.name;
		// Type precedence is the caller's value, then the URI's reported type, then
		// application/octet-stream; for example, null with an unknown file type yields
		// application/octet-stream.
		if (contentType != null) {
			this.contentType = contentType;
		} else {
			this.contentType = info.contentType;
		}
		if (this.contentType == null) {
			this.contentType = "application/octet-stream";
		}
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		InputStream stream;
		// Each call opens a new stream, and cloud URIs go through CloudFileHelper with any failure
		// wrapped as IOException.
		if (uri.getScheme().equals("cloud")) {
			try {
				stream = CloudFileHelper.openFile(uri);
			} catch (Exception ex) {
				throw new IOException(ex);
			}
		} else {
			ContentResolver resolver = AppHelper.getAppContentResolver();
			if (AppHelper.isResourceUri(uri)) {
				stream = resolver.openInputStream(uri);
			} else {
				// Other URIs open as a read-mode descriptor wrapped in ParcelFileInputStream, so
				// errors reported by the providing side surface on reads.
				ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r");
				stream = new ParcelFileInputStream(descriptor);
			}
		}
		return stream;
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
