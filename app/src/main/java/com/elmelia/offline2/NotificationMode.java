/*
 * Two notification modes, Normal and NewMail, with no behaviour attached.
 */
package com.elmelia.offline2;

public enum NotificationMode {
	Normal,
	NewMail
}
