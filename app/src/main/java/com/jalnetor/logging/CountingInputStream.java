/*
 * Wraps an input stream so each byte read is added to the incoming total in UsageStatistics for
 * the given name; end of stream (-1) and zero-byte reads add nothing.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
	private final String name;
	private int count;

	public CountingInputStream(String name, InputStream inner) {
		super(inner);
		Track.me("DataUsageDebug", "[CountingInputStream] name = %s, inner = %s", name, inner);
		this.name = name;
	}

	protected void recordRead(int bytesRead) {
		count += bytesRead;
		UsageStatistics.addIncoming(name, bytesRead);
	}

	@Override
	public int read() throws IOException {
		int ret = in.read();
		if (ret != -1) {
			recordRead(1);
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		// Reads from in directly, not through super, because FilterInputStream would route this
		// call through the three-argument read and the bytes would be counted twice.
		int ret = in.read(buffer);
		if (ret > 0) {
			recordRead(ret);
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int ret = in.read(buffer, offset, count);
		if (ret > 0) {
			recordRead(ret);
		}
		return ret;
	}
}
