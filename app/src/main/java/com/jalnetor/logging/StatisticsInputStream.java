/*
 * Wraps an input stream and reports read byte counts to DataStatistics under a name.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.InputStream;

public class StatisticsInputStream extends InputStream {
	private String _name;
	private InputStream _inner;

	public StatisticsInputStream(String name, InputStream inner) {
		_name = name;
		_inner = inner;
	}

	private int statistics(int readed) {
		// Passes the inner result through unchanged; 0 and -1 are not reported.
		if (readed > 0)
			DataStatistics.addIncoming(_name, readed);
		return readed;
	}

	@Override
	public int read() throws IOException {
		return statistics(_inner.read());
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return statistics(_inner.read(buffer));
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		return statistics(_inner.read(buffer, offset, count));
	}

	@Override
	public void close() throws IOException {
		// InputStream.close does nothing by default, so this override forwards the call to close
		// the inner stream.
		_inner.close();
	}

}
