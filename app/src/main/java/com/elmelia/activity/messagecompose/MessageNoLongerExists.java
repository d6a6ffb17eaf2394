/*
 * Checked exception with no message or fields beyond its serialVersionUID.
 */
package com.elmelia.activity.messagecompose;

public class MessageNoLongerExists extends Exception {
	private static final long serialVersionUID = 1L;
}
