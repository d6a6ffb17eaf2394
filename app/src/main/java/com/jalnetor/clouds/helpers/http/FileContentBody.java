/*
 * Supplies an upload's file part as bytes read through a fresh progress stream and copied in
 * 4096-byte chunks to the request output.
 */
package com.jalnetor.clouds.helpers.http;

import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.clouds.upload.ProgressFileInputStream;
import com.jalnetor.commons.conditions.Condition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.content.FileBody;

/**
 * A file part of an upload whose reads go through ProgressFileInputStream: the listener hears the
 * bytes sent, and the condition, once true, aborts the request.
 */
public class FileContentBody extends FileBody {
	private final HttpRequestBase request;
	private final ProgressListener listener;
	private final Condition condition;
	private final String logTag;

	public FileContentBody(HttpRequestBase request, File file, String fileName, String mimeType, ProgressListener listener,
			Condition condition, String logTag) {
		super(file, fileName, mimeType, null);
		this.request = request;
		this.listener = listener;
		this.condition = condition;
		this.logTag = logTag;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream over the file, so whoever calls it must close it; writeTo
		// does so.
		return new ProgressFileInputStream(request, getFile(), listener, condition, logTag);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Reading through getInputStream instead of the file itself is what lets progress and the
		// abort condition act while the body is sent.
		InputStream in = getInputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.flush();
		} finally {
			// Closed even when a read or write throws; the output stream stays open for the
			// caller.
			in.close();
		}
	}
}
