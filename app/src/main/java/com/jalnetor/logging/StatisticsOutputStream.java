/*
 * Wraps an output stream and reports written byte counts to DataStatistics under a name.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.OutputStream;

public class StatisticsOutputStream extends OutputStream {
	private String _name;
	private OutputStream _inner;

	public StatisticsOutputStream(String name, OutputStream inner) {
		_name = name;
		_inner = inner;
	}

	private int statistics(int writed) {
		if (writed > 0)
			DataStatistics.addOutgoing(_name, writed);
		return writed;
	}

	@Override
	public void write(int byte_) throws IOException {
		// The inner write runs first, so a write that throws is not counted.
		_inner.write(byte_);
		statistics(1);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		_inner.write(buffer);
		statistics(buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		_inner.write(buffer, offset, count);
		statistics(count);
	}

	/**
	 * flush and close do nothing by default in OutputStream, so both are forwarded to the inner
	 * stream.
	 */
	@Override
	public void flush() throws IOException {
		_inner.flush();
	}

	@Override
	public void close() throws IOException {
		_inner.close();
	}

}
