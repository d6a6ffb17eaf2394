/*
 * Holds one attendee's name, email and reply status, which starts as NotReply; getDisplayName
 * falls back to the bare email when there is no name.
 */
package com.jalnetor.ical.model.event;

import com.jalnetor.ical.model.AttendeeStatus;
import com.jalnetor.ical.util.LabelFormatter;

public class Attendee {

  public String name;
  public String email;
  public AttendeeStatus status = AttendeeStatus.NotReply;

  @Override
  public String toString() {
    return String.format("%s (%s) %s", email, name, LabelFormatter.attendeeStatusLabel(status));
  }

  public String getDisplayName() {

    if (name == null) {
      return email;
    }

    return String.format("%s (%s)", name, email);
  }

}
