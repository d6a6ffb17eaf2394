/*
 * Plain holder of a mailbox name and path, with uid defaulting to -1.
 */
package com.elmelia.models;

public class MailboxInfo {
	public String name;
	public int uid = -1;
	public String path;
}
