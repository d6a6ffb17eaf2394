/*
 * A checked exception, not a MessagingException, whose message is the localized text for a failed
 * network connection.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

public class NetworkDisconnectedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkDisconnectedException() {
		super(Strings.localize("Failed to connect WiFi/3G/etc network."));
	}
}
