/*
 * Common start, stop and clear contract for log sources such as LogcatReader.
 */
package com.jalnetor.logging;

public interface LogReader {
	void start();

	void stop();

	void clear();
}
