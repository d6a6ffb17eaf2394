package com.elmelia.models;

/**
 * An account row as AccountRepository and AccountManager2 keep it: an Account with its list
 * ordering, the address of its signature manager page, and the marks those stores read (a
 * mailboxId or position of -1 marks a disabled account).
 */
public class AccountRecord extends Account {
	public int ordering;
	public int mailboxId;
	public int position;
	public String url;
}
