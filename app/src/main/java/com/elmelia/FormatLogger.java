/*
 * Logging sink that takes a format string and its varargs parameters.
 */
package com.elmelia;

public interface FormatLogger {
    void log(String format, Object... params);
}
