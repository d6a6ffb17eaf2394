/*
 * Defines the four integer connection modes held in a Policy, and getModeTitle turns a mode into
 * its localized title for trace output. Any other value becomes its own number as text, for
 * example 7 gives "7".
 */
package com.elmelia.connection;

import com.elmelia.Strings;

public class ConnectionMode {
	public static final int MODE_STAY_CONNECTED = 1;
	public static final int MODE_CLOSE_WHEN_EXIT_MAILBOX = 2;
	public static final int MODE_MANUALLY = 3;
	public static final int MODE_PERIODICALLY = 4;

	public static Object getModeTitle(int mode) {
		String s = null;
		if (MODE_STAY_CONNECTED == mode) {
			s = Strings.get("StayConnected");
		} else if (MODE_CLOSE_WHEN_EXIT_MAILBOX == mode) {
			s = Strings.get("CloseWhenExitMailbox");
		} else if (MODE_MANUALLY == mode) {
			s = Strings.get("Manually");
		} else if (MODE_PERIODICALLY == mode) {
			s = Strings.get("Periodically");
		} else {
			s = "" + mode;
		}
		return s;
	}
}
