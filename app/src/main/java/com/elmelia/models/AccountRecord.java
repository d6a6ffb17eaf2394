package com.elmelia.models;

/**
 * An account row as AccountRepository and AccountManager2 keep it: an Account with its list
 * ordering.
 */
public class AccountRecord extends Account {
	public int ordering;
}
