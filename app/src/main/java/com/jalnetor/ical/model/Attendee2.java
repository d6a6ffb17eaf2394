/*
 * Holds one event participant whose reply status starts as not replied; with a null name,
 * displayName shows the email alone.
 */
package com.jalnetor.ical.model;

import com.jalnetor.ical.util.LabelFormatter;

public class Attendee2 {
	public String name;
	public String email;
	public AttendeeStatus replyStatus = AttendeeStatus.NotReply;

	public String displayName() {
		return name == null ? email : String.format("%s (%s)", name, email);
	}

	public String toString() {
		return String.format("%s (%s) %s", email, name, LabelFormatter.attendeeStatusLabel(replyStatus));
	}
}
