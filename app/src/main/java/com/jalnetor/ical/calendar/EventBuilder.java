/*
 * Builds a new Event from a base event and the editor form. The base supplies organizer, self,
 * calendar id and guests, and the form's text fields, spinners, pickers and check boxes supply the
 * rest. Times come from the date and time pickers and are moved into the chosen zone, and the
 * recurrence is built from the resulting start. Guests come from the ticked attendee boxes. Each
 * spinner value is read by casting the spinner's adapter to the app's spinner type.
 */
package com.jalnetor.ical.calendar;

import android.text.Editable;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalnetor.ical.recurrence.RecurrenceBuilder;
import com.jalnetor.ical.model.event.Attendee;
import com.jalnetor.ical.model.event.AttendeeStatus;
import com.jalnetor.ical.model.event.Availability;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.event.Recurrence;
import com.jalnetor.ical.model.event.RecurrenceType;
import com.jalnetor.ical.model.event.Visibility;
import com.jalnetor.ical.model.form.EventFormLayout;
import com.jalnetor.ical.spinner.CalendarTypeSpinner;
import com.jalnetor.ical.spinner.FreeBusySpinner;
import com.jalnetor.ical.spinner.RecurrenceSpinner;
import com.jalnetor.ical.spinner.ReminderSpinner;
import com.jalnetor.ical.spinner.TimeZoneSpinner;
import com.jalnetor.ical.util.DateUtils;
import com.jalnetor.ical.source.CalendarColumns;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventBuilder {

  public Event buildEvent(Event base, EventFormLayout form) {

    Event event = new Event(base);

    event.title = readText(form.titleText);
    event.description = readText(form.descriptionText);
    event.location = readText(form.locationText);
    event.availability = getAvailability(form);
    event.accessLevel = getVisibility(form);

    fillTimes(form, event);

    // The recurrence is built from the form's start, so fillTimes runs before it.
    event.repeat = getRepeat(event.start, form);
    // A Specific recurrence keeps the base event's own rule instead of the one RecurrenceBuilder
    // made.
    if (event.repeat.type == RecurrenceType.Specific) {
      event.repeat.rule = base.repeat.rule;
    }

    // This replaces the guest list copied from the base.
    event.guests = getGuests(form);

    if (event.isOrganizerSelf()) {
      ReminderSpinner spinner = (ReminderSpinner) form.reminderSpinner.getAdapter();
      AttendeeStatus status = spinner.getValue();
      // self is the same object as base.self, so this also changes the base's status.
      event.self.status = status;
    } else {
      event.self.status = AttendeeStatus.Accepted;
    }

    return event;
  }

  private void fillTimes(EventFormLayout form, Event event) {

    boolean isWholeDay = form.allDayCheckBox.isChecked();
    event.wholeDay = isWholeDay;

    // Whole-day events always use UTC and ignore the zone spinner.
    TimeZone timeZone = getTimeZone(form, isWholeDay);

    Calendar start = DateUtils.combineDateTime(form.startDatePicker, form.startTimePicker);
    Calendar end = DateUtils.combineDateTime(form.endDatePicker, form.endTimePicker);

    event.start = start.getTime();
    event.end = end.getTime();

    event.start = adjustToZone(timeZone, event.start, isWholeDay, false);
    // For a whole-day end, the time moves to midnight of the day after the picked day, e.g. start
    // and end both picked on the 5th give midnight of the 5th to midnight of the 6th UTC, exactly
    // 24 hours.
    event.end = adjustToZone(timeZone, event.end, isWholeDay, true);
    event.timeZone = timeZone;
  }

  private List<Attendee> getGuests(EventFormLayout form) {

    RelativeLayout attendeesLayout = form.attendeesLayout;

    CheckedAttendeesReader reader = new CheckedAttendeesReader(attendeesLayout);
    return reader.getCheckedAttendees();
  }

  private Recurrence getRepeat(Date start, EventFormLayout form) {

    RecurrenceSpinner spinner = (RecurrenceSpinner) form.recurrenceSpinner.getAdapter();
    RecurrenceType recurrence = spinner.getRecurrence();

    return new RecurrenceBuilder().buildRecur(start, recurrence);
  }

  /**
   * For whole-day dates, the day, month and year are read in the device's default zone and then
   * set at midnight in timeZone; other dates go through DateUtils.fromLocalMinute.
   */
  private Date adjustToZone(TimeZone timeZone, Date date, boolean wholeDay, boolean endNextDay) {

    Date result;

    if (wholeDay) {
      // Keep the local calendar day, placed at midnight in the given zone
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      int day = cal.get(Calendar.DAY_OF_MONTH);
      int month = cal.get(Calendar.MONTH);
      int year = cal.get(Calendar.YEAR);

      cal = Calendar.getInstance(timeZone);
      cal.set(year, month, day, 0, 0, 0);
      // This set call leaves the milliseconds of the current time from getInstance in place, so
      // they are cleared here.
      cal.set(Calendar.MILLISECOND, 0);

      if (endNextDay) {
        cal.add(Calendar.DAY_OF_MONTH, 1);
      }

      result = cal.getTime();
    } else {
      result = DateUtils.fromLocalMinute(date, timeZone);
    }

    return result;
  }

  private TimeZone getTimeZone(EventFormLayout form, boolean wholeDay) {

    TimeZone result;

    if (wholeDay) {
      result = TimeZone.getTimeZone("UTC");
    } else {
      TimeZoneSpinner spinner = (TimeZoneSpinner) form.timeZoneSpinner.getAdapter();
      result = spinner.getZone();
    }

    return result;
  }

  /**
   * Gives null only when the field has no Editable; an empty field gives an empty string, which
   * the writer still stores.
   */
  private String readText(EditText editText) {
    Editable text = editText.getText();
    return text == null ? null : text.toString();
  }

  private Visibility getVisibility(EventFormLayout form) {

    // When CalendarColumns.visibilityField is null the access level stays null, so the writer
    // leaves it out.
    if (CalendarColumns.visibilityField == null) {
      return null;
    }

    CalendarTypeSpinner spinner = (CalendarTypeSpinner) form.visibilitySpinner.getAdapter();
    return spinner.getValue();
  }

  private Availability getAvailability(EventFormLayout form) {

    // When CalendarColumns.availabilityField is null the availability stays null and the writer
    // leaves it out.
    if (CalendarColumns.availabilityField == null) {
      return null;
    }

    FreeBusySpinner spinner = (FreeBusySpinner) form.availabilitySpinner.getAdapter();
    return spinner.getValue();
  }

}
