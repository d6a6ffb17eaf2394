/*
 * Formats each log record as its raw message alone, ending with CR LF.
 */
package com.elmelia.exchange2;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

class LineFormatter extends SimpleFormatter {
    @Override
    public String format(LogRecord record) {
        return record.getMessage() + "\r\n";
    }
}
