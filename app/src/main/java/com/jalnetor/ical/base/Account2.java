package com.jalnetor.ical.base;

/**
 * A calendar of the device that an event can be imported into: its provider id, its name (the
 * account) and its display name, kept only when it differs from the name.
 */
public class Account2 {
	public String name;
	public int calendarId;
	public String email;

	public Account2(String name, int calendarId, String email) {
		this.name = name;
		this.calendarId = calendarId;
		this.email = email;
	}

	public String toString() {
		return String.format("%s (%d) %s", name, calendarId, email);
	}
}
