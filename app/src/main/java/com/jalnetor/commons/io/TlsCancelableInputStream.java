package com.jalnetor.commons.io;

import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A connection's input stream that stops reading once the break flag of the thread that opened it
 * is set. setBreakFlag names the flag for the current thread's downloads; null clears it.
 */
public class TlsCancelableInputStream extends FilterInputStream {
	private static final ThreadLocal<BreakFlag> breakFlags = new ThreadLocal<BreakFlag>();

	private final BreakFlag breakFlag = breakFlags.get();

	public TlsCancelableInputStream(InputStream in) {
		super(in);
	}

	public static void setBreakFlag(BreakFlag flag) {
		breakFlags.set(flag);
	}

	@Override
	public int read() throws IOException {
		checkBreak();
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkBreak();
		return in.read(b, off, len);
	}

	private void checkBreak() throws IOException {
		if (breakFlag != null && breakFlag.isBreak()) {
			throw new IOException("Canceled");
		}
	}
}
