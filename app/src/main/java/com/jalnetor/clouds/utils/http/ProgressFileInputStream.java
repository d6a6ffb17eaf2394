/*
 * A file stream that adds the bytes of each read to a running total and passes that total and the
 * file size to an UploadProgress. When the break flag is set, it aborts the request instead.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProgressFileInputStream extends FileInputStream {
	private int depth = 0;
	private long bytesRead = 0;
	private UploadProgress progress;
	private final long totalLength;

	public ProgressFileInputStream(File file, UploadProgress progress) throws FileNotFoundException {
		super(file);
		this.progress = progress;
		// The size is taken once at open, so the reported total does not follow later changes to
		// the file.
		this.totalLength = file.length();
	}

	@Override
	public int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
		// depth marks a read in progress. If the superclass implements one read overload by
		// calling another overridden one, the inner call does not report, and the bytes are
		// counted once.
		depth++;
		int i = super.read(paramArrayOfByte, paramInt1, paramInt2);
		depth--;
		reportProgress(i);
		return i;
	}

	@Override
	public int read(byte[] paramArrayOfByte) throws IOException {
		depth++;
		int i = super.read(paramArrayOfByte);
		depth--;
		reportProgress(i);
		return i;
	}

	@Override
	public int read() throws IOException {
		depth++;
		int i = super.read();
		depth--;
		reportProgress(i == -1 ? -1 : 1);
		return i;
	}

	// Only the outermost read call reports progress
	private void reportProgress(int count) throws IOException {
		if (depth > 0) {
			return;
		}
		if (progress.isBreakRequested()) {
			progress.abort();
			// After an abort, the bytes of this read are not added to the total, but the read
			// still returns them to the caller.
			return;
		}
		if (count != -1) {
			bytesRead += count;
			progress.onProgress(bytesRead, totalLength);
		}
	}
}
