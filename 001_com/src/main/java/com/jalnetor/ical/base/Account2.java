package com.jalnetor.ical.base;

/**
 * A calendar of the device that an event can be imported into: its provider id, its name (the
 * account) and its display name, kept only when it differs from the name.
 */
public class Account2 {
	public String name;
	public int id;
	public String email;

	public Account2(String name, int id, String email) {
		this.name = name;
		this.id = id;
		this.email = email;
	}

	public String toString() {
		return String.format("%s (%d) %s", name, id, email);
	}
}
