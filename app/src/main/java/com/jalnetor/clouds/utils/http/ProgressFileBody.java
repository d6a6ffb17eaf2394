/*
 * A multipart file part that streams its file through a ProgressFileInputStream, so each read
 * during upload reports to an UploadProgress, and a break request can abort the request. The
 * constructors that take an UploadProgress are the usable ones.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.content.FileBody;

public class ProgressFileBody extends FileBody {
	private UploadProgress progress;

	// Not supported: a progress tracker is required
	public ProgressFileBody(File file, String mimeType) {
		super(file, mimeType);
		throw new RuntimeException();
	}

	// Not supported: a progress tracker is required
	public ProgressFileBody(File file, String filename, String mimeType, String charset) {
		super(file, filename, mimeType, charset);
		throw new RuntimeException();
	}

	/**
	 * progress must not be null, because getInputStream and writeTo dereference it.
	 */
	public ProgressFileBody(HttpRequestBase request, File file, UploadProgress progress) {
		super(file);
		this.progress = progress;
	}

	public ProgressFileBody(HttpRequestBase request, File file, String filename, String mimeType,
	                        UploadProgress progress) {
		this(request, file, filename, mimeType, null, progress);
	}

	public ProgressFileBody(HttpRequestBase request, File file, String filename, String mimeType,
	                        String charset, UploadProgress progress) {
		super(file, filename, mimeType, charset);
		this.progress = progress;
	}

	public ProgressFileBody(HttpRequestBase request, File file, String filename, UploadProgress progress) {
		// A file with no explicit type is sent as application/octet-stream.
		this(request, file, filename, "application/octet-stream", progress);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		log("CounterFileBody (%s) - getInputStream", progress.tag);
		return new ProgressFileInputStream(getFile(), progress);
	}

	@Override
	public void writeTo(OutputStream paramOutputStream) throws IOException {
		// A request that was already aborted, for example by a break during an earlier part,
		// writes nothing.
		if (progress.isAborted()) {
			return;
		}
		log("CounterFileBody (%s) - writeTo %s", progress.tag, paramOutputStream);
		if (paramOutputStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		// Reading through getInputStream rather than the file directly is what makes this copy
		// report progress.
		InputStream localInputStream = getInputStream();
		try {
			// Copies in 4 KB chunks, and each chunk read triggers one report. A 10000-byte file
			// therefore reports 4096, 8192 and 10000.
			byte[] arrayOfByte = new byte[4096];
			while (true) {
				int i = localInputStream.read(arrayOfByte);
				if (i == -1) {
					break;
				}
				paramOutputStream.write(arrayOfByte, 0, i);
			}
			paramOutputStream.flush();
		} finally {
			// The stream is closed even when writing to the output fails.
			localInputStream.close();
		}
	}

	private void log(String format, Object... args) {
		HttpRequestFactory.log(format, args);
	}
}
