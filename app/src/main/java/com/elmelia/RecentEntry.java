package com.elmelia;

/**
 * One place the user went to: an account's folder.
 */
public class RecentEntry {
	public String email;
	public String path;
	public String displayName;
}
