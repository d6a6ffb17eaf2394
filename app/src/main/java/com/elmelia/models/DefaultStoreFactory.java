/*
 * Builds a new FlaggedMessageUids for each requested email, nothing cached.
 */
package com.elmelia.models;

public class DefaultStoreFactory implements AccountFinder {

	@Override
	public UidSet getAccount(String accountEmail) {
		return new FlaggedMessageUids(accountEmail);
	}

}
