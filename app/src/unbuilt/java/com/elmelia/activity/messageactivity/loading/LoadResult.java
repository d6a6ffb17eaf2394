/*
 * Account and folder strings that a load reports before the message is converted.
 */
package com.elmelia.activity.messageactivity.loading;

public class LoadResult {
	public String account;
	public String folder;
}
