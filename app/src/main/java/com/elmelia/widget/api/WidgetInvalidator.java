package com.elmelia.widget.api;

/**
 * Told through the app's bus that the messages or counts shown for an account changed; the key
 * may be the combined inbox's.
 */
public interface WidgetInvalidator {
	void invalidate(String account);
}
