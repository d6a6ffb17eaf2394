/*
 * Mutable holder for the strings a load reports; fields that are never set stay null.
 */
package com.elmelia.activity.messageactivity.loading;

public class LoadResult {
	public String text;
	public String subject;
	public String uid;
	public String targetFolder;
	public String source;
}
