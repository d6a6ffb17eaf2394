/*
 * Resource ids for the event import screens, gathered in one class: string arrays behind the
 * form's choices, messages for the import, the theme, the two form layouts, the ids of the form's
 * views, and the notice text with its link colour.
 */
package com.jalnetor.ical;

import com.jalnetor.R;

/**
 * The resources the calendar screens read, by id.
 */
public class AppConstants {
	/**
	 * String arrays read for the form's choices: time zones, availability, access, event status
	 * and repeat.
	 */
	public static final int TIME_ZONES = R.array.time_zones;
	public static final int BUSY_STATUS_NAMES = R.array.ical_event_availability;
	public static final int VISIBILITY_NAMES = R.array.ical_event_access;
	public static final int TIME_BLOCK_NAMES = R.array.ical_event_status;
	public static final int RECURRENCE_NAMES = R.array.ical_event_repeat;

	/**
	 * Messages shown while a file loads, when the device has no calendar, and when a file cannot
	 * be read.
	 */
	public static final int IMPORTING_MESSAGE = R.string.ical_loading_calendar_event;
	public static final int NO_CALENDARS_MESSAGE = R.string.ical_no_calendar_found;
	public static final int IMPORT_ERROR = R.string.ical_illegal_ics;

	/**
	 * EventViewActivity applies THEME before its content is set, and picks LAYOUT_LARGE or
	 * LAYOUT_SMALL from its EXTRA_IS_LARGE_SCREEN flag.
	 */
	public static final int THEME = R.style.Base_Light;
	public static final int LAYOUT_LARGE = R.layout.ical_event_view;
	public static final int LAYOUT_SMALL = R.layout.ical_event_view_on_phone;

	/**
	 * The same EventFormViews serves either layout, so each view id the form reads has to exist in
	 * both layouts.
	 */
	public static final int formLayoutId = R.id.event_layout;
	public static final int calendarSpinnerId = R.id.event_calendar;
	public static final int titleEditId = R.id.event_sum;
	public static final int locationEditId = R.id.event_loc;
	public static final int descriptionEditId = R.id.event_desc;
	public static final int extraEditId = R.id.event_organizer;
	public static final int replyLabelId = R.id.event_mystatus_text;
	public static final int replySpinnerId = R.id.event_mystatus;
	public static final int startDateId = R.id.event_from_date;
	public static final int startTimeId = R.id.event_from_time;
	public static final int endDateId = R.id.event_to_date;
	public static final int endTimeId = R.id.event_to_time;
	public static final int allDayCheckId = R.id.event_wholeday;
	public static final int zoneLabelId = R.id.event_zone_text;
	public static final int zoneSpinnerId = R.id.event_zone;
	public static final int availabilityLabelId = R.id.event_status_text;
	public static final int availabilitySpinnerId = R.id.event_status;
	public static final int accessLabelId = R.id.event_access_text;
	public static final int accessSpinnerId = R.id.event_access;
	public static final int repeatSpinnerId = R.id.event_repeat;
	public static final int repeatLabelId = R.id.event_guests_text;
	public static final int guestLayoutId = R.id.event_guests;
	public static final int linkTextId = R.id.event_warning;
	public static final int cancelButtonId = R.id.event_cancel;
	public static final int saveButtonId = R.id.event_done;

	/**
	 * Text and colour of the notice on the form whose link can be tapped.
	 */
	public static final int linkTextStringId = R.string.ical_warning;
	public static final int linkColorId = R.color.ical_warning_link;
}
