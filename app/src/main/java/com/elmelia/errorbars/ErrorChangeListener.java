/*
 * Notified by ErrorHolder each time its error is set or cleared.
 */
package com.elmelia.errorbars;

public interface ErrorChangeListener {
	void onChanged();
}
