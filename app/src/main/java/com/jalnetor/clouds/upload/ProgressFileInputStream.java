/*
 * Wraps a file being uploaded as a FileInputStream. It logs the total bytes read so far against
 * the file length and passes that total to a listener. On each read it checks a cancel condition
 * and aborts the given HTTP request when the condition holds. Every read override raises a depth
 * counter around the underlying read, so only the outermost call reports.
 */
package com.jalnetor.clouds.upload;

import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import my.apache.http.client.methods.HttpRequestBase;

public class ProgressFileInputStream extends FileInputStream {

	private final ProgressListener listener;
	private final Condition cancelCheck;
	private final long totalBytes;
	private long bytesRead = 0;
	private int readDepth = 0;
	private final HttpRequestBase request;
	private final String logTag;

	public ProgressFileInputStream(HttpRequestBase request, File file, ProgressListener listener, Condition cancelCheck, String logTag) throws FileNotFoundException {
		super(file);
		this.listener = listener;
		this.cancelCheck = cancelCheck;
		totalBytes = file.length();
		this.request = request;
		this.logTag = logTag;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		// If the parent's read delegates to another read of this stream, that inner call sees
		// depth 1 and skips reporting, so bytes are counted once.
		readDepth++;
		int r = super.read(buffer);
		readDepth--;
		reportProgress(r);
		return r;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		readDepth++;
		int r = super.read(buffer, offset, count);
		readDepth--;
		reportProgress(r);
		return r;
	}

	@Override
	public int read() throws IOException {
		readDepth++;
		int r = super.read();
		readDepth--;
		// A single-byte read returns the byte value (0 to 255), so it is mapped to a count of one
		// byte.
		reportProgress(r == -1 ? -1 : 1);
		return r;
	}

	private void reportProgress(int r) throws IOException {
		// Reads nested inside another read of this stream are counted by the outer call
		if (readDepth > 0)
			return;

		// Cancellation is checked on every outermost read, including the one that hits end of
		// stream. The read result is still returned after abort.
		if (cancelCheck != null && cancelCheck.check()) {
			Track.me(logTag, "Upload aborted");
			request.abort();
		}

		if (r == -1)
			return;

		bytesRead += r;
		Track.me(logTag, "Uploaded: %d / %d", bytesRead, totalBytes);

		if (listener != null) {
			listener.onProgress(null, bytesRead, totalBytes);
		}

	}

}
