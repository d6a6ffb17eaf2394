/*
 * User-facing texts for a message missing from the device and for an operation cut short by a
 * killed process.
 */
package com.elmelia;

public class MessageStrings {
	public static final String messageDeleted = "This message no longer exists on device.";
	public static final CharSequence processKilledMessage = "The operation can't be completed, as ElmeLia process was killed in background.";
}
