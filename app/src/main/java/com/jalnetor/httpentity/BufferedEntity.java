/*
 * An HTTP entity whose body is first written into getOutputStream, which keeps it in memory up to
 * a fixed size and spills to a temp file beyond that. Each writeTo opens a fresh reader over what
 * was written and copies it out, so the body can be sent more than once. consumeContent deletes
 * any temp file. The length is reported as unknown, -1.
 */
package com.jalnetor.httpentity;

import com.jalnetor.commons.utils.FileIoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.entity.AbstractHttpEntity;

public class BufferedEntity extends AbstractHttpEntity {

	private SpillOutputStream output;

	public BufferedEntity() {
		output = new SpillOutputStream();
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	@Override
	public void consumeContent() throws IOException {
		super.consumeContent();
		// After this a spilled body is gone from disk, so the entity should not be written again.
		deleteBackingFile();
	}

	@Override
	public InputStream getContent() throws IOException {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	private void deleteBackingFile() {
		File file = output.getFile();
		if (file != null) {
			file.delete();
		}
	}

	@Override
	public void writeTo(OutputStream _out) throws IOException {
		// A new reader per call starts at the first byte each time.
		BufferedEntityInputStream in = new BufferedEntityInputStream(output);
		try {
			FileIoUtils.copyStream(in, _out);
		} finally {
			in.close();
		}
	}

	public OutputStream getOutputStream() {
		return output;
	}
}
