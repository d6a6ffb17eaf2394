/*
 * The whole-body counterpart of ProgressFileBody: it sends a file as the complete request entity.
 * The file is read through ProgressFileInputStream, so upload progress is reported and a break
 * request can abort the transfer.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.entity.ContentType;
import my.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {
	private UploadProgress progress;

	public ProgressFileEntity(File file, UploadProgress progress) {
		super(file);
		this.progress = progress;
	}

	public ProgressFileEntity(File file, ContentType contentType, UploadProgress progress) {
		super(file, contentType);
		this.progress = progress;
	}

	@Override
	public InputStream getContent() throws IOException {
		log("CounterFileEntity (%s) - getInputStream", progress.tag);
		// Each call opens a new stream over FileEntity's file field, with its own byte count
		// starting at zero.
		return new ProgressFileInputStream(file, progress);
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		// The null check runs before the abort check, so a null stream throws even when the
		// request is already aborted.
		if (outputStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		if (progress.isAborted()) {
			return;
		}
		InputStream inputStream = getContent();
		try {
			byte[] arrayOfByte = new byte[4096];
			while (true) {
				int i = inputStream.read(arrayOfByte);
				if (i == -1) {
					break;
				}
				outputStream.write(arrayOfByte, 0, i);
			}
			outputStream.flush();
		} finally {
			inputStream.close();
		}
	}

	private void log(String format, Object... args) {
		HttpRequestFactory.log(format, args);
	}
}
