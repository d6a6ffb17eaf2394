/*
 * Holds two fixed user messages; processKilledMessage is typed CharSequence rather than String.
 */
package com.elmelia;

public class MessageStrings {
	public static final String messageNoLongerExists = "This message no longer exists on device.";

	public static final CharSequence processKilledMessage = "The operation can't be completed, as ElmeLia process was killed in background.";

}
