/*
 * Wraps an output stream so each write adds its byte count to the outgoing total in
 * UsageStatistics for the given name.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	private final String name;
	private int count;

	public CountingOutputStream(String name, OutputStream out) {
		super(out);
		Track.me("DataUsageDebug", "[CountingOutputStream] name = %s, inner = %s", name, out);
		this.name = name;
	}

	/**
	 * A null array counts as 0 bytes.
	 */
	private int lengthOf(byte[] buffer) {
		return buffer == null ? 0 : buffer.length;
	}

	protected void recordWritten(int bytesWritten) {
		count += bytesWritten;
		UsageStatistics.addOutgoing(name, bytesWritten);
	}

	@Override
	public void write(int oneByte) throws IOException {
		recordWritten(1);
		out.write(oneByte);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		recordWritten(lengthOf(buffer));
		out.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// The count is recorded before the inner write, so the bytes are counted even when that
		// write throws. The inner stream is called directly, so the per-byte fallback in
		// FilterOutputStream can't count them again.
		recordWritten(count);
		out.write(buffer, offset, count);
	}
}
