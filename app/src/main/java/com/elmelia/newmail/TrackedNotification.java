/*
 * Mutable record of one tracked notification, holding the account email, folder path and folder
 * name.
 */
package com.elmelia.newmail;

public class TrackedNotification {
	public String email;
	public String path;
	public String name;
}
