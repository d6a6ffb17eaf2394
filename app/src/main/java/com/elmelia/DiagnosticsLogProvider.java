/*
 * Supplies the diagnostics logger with rolling log writers.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.LogWriter;
import com.jalnetor.commons.diagnostic.LogWriterFactory;
import com.jalnetor.commons.diagnostic.RollingLogWriter;

class DiagnosticsLogProvider implements LogWriterFactory {
	private MyApplication owner;
	DiagnosticsLogProvider(MyApplication owner) {
		this.owner = owner;
	}
	@Override
	public LogWriter createWriter() {
		// Each call builds a new writer named "md", with a size argument of 200 * 1024 = 204,800
		// and a count of 5.
		return new RollingLogWriter("md", 200 * 1024, 5);
	}

}
