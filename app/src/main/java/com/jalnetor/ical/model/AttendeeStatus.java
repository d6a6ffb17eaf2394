package com.jalnetor.ical.model;

/**
 * An attendee's answer to an invitation. NotReply comes first: the reply spinner has no row for
 * it (TimeBlockSpinner offsets by one).
 */
public enum AttendeeStatus {
	NotReply, Accepted, Tentative, Declined;
}
