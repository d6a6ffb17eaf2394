/*
 * Looks up the UidSet that belongs to an account, given its email.
 */
package com.elmelia.models;

public interface AccountFinder {
	UidSet getAccount(String email);

}
