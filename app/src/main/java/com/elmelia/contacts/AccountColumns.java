package com.elmelia.contacts;

/**
 * Read from each group row into accountType and accountName.
 */
interface AccountColumns {
	// The type of account that contains the group.
	public static final String accountTypeColumn = "account_type";

	// The name of account that contains the group.
	public static final String accountNameColumn = "account_name";
}
