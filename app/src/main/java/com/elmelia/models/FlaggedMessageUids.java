/*
 * Account-scoped uid set stored in the flaggedMsgs table, chosen by the account's email.
 */
package com.elmelia.models;

public class FlaggedMessageUids extends AccountUidTable {
	public FlaggedMessageUids(String accountEmail) {
		super("flaggedMsgs", accountEmail);
	}
}
