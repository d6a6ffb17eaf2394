package com.elmelia.rules;

/**
 * Defaults used when the preferences table gives no row: soundUri starts null and ledColor opaque
 * blue.
 */
class NotificationPrefs {
	protected String soundUri;
	// Opaque blue (0xFF0000FF)
	protected Integer ledColor = -16776961;
}
