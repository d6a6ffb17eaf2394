/*
 * Formats each log record as its bare message followed by CRLF, dropping level, time and source.
 */
package com.elmelia.exchange;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

class LogFormatter extends SimpleFormatter {
	@Override
	public String format(LogRecord record) {
		return record.getMessage() + "\r\n";
	}
}
