package com.elmelia.models;

/**
 * One mail account as the accounts table stores it (id, email, color, password and the ids of its
 * incoming and outgoing settings), with the state the accounts cache keeps beside it. A color or
 * outgoingId of -1 is not set yet; an incomingId of -1 marks an identity (an address with only its
 * SMTP settings, which AccountManager keeps).
 */
public class Account implements Cloneable {
	public int id;
	public String email;
	public String name;
	public int color = -1;
	public String password;
	public int incomingId = -1;
	public int outgoingId = -1;
	public int sortOrder;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
