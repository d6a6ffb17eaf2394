/*
 * Turns time zones into CalendarInfo2 items, each named with a "(GMT±hh:mm) id" label and carrying
 * the raw UTC offset in minutes as its id. loadTimeZones builds such a list from the configured
 * zone ids plus the default zone. indexOfCurrentZone finds a zone in such a list, and
 * findZoneByOffset and zoneLabelToTimeZone recover a TimeZone from an item. It also reads offsets
 * from ical4j VTIMEZONE observances and maps VEVENT STATUS and ATTENDEE PARTSTAT values onto
 * AttendeeStatus.
 */
package com.jalnetor.ical.source;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.RuleDays;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.model.CalendarInfo2;
import com.jalnetor.ical.model.event.AttendeeStatus;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.TzOffsetTo;

public class TimeZoneLoader {

	public static List<CalendarInfo2> loadTimeZones() {
		List list = CollectionUtils.newList();
		String[] listedZones = RuleDays.getZoneIds(Prefs.ZONE_IDS);
		List<TimeZone> zones2 = CollectionUtils.newList();
		// Skips a zone already collected, so a zone listed twice in the preferences yields one
		// item.
		for (String id : listedZones) {
			TimeZone zone = TimeZone.getTimeZone(id);
			if (!zones2.contains(zone)) {
				zones2.add(zone);
			}
		}
		// The default zone is appended when it is not already listed, so the current zone can
		// appear in the list even if it is not configured.
		TimeZone zone = TimeZone.getDefault();
		if (!zones2.contains(zone))
			zones2.add(zone);

		for (TimeZone zone2 : zones2) {
			CalendarInfo2 item = createTimeZoneItem(zone2.getID());
			if (item != null) {
				list.add(item);
			}
		}
		// Sorts by CalendarInfo2's natural order, so the result order does not follow the
		// preference order.
		Collections.sort(list);
		return list;
	}

	// Builds an item labelled "(GMT+hh:mm) id" holding the raw offset in minutes.
	public static CalendarInfo2 createTimeZoneItem(String ids) {
		TimeZone zone = TimeZone.getTimeZone(ids);
		int raw = zone.getRawOffset();
		// Integer division truncates toward zero. For example, raw -18000000 ms gives -300
		// minutes, which is made 300 with negative set; that gives 5 hours and 0 minutes, so the
		// label is "(GMT-05:00) id". The raw offset ignores daylight saving time.
		int offset = raw / (60 * 1000);
		boolean negative = offset < 0;
		if (negative)
			offset = -offset;
		StringBuilder builder = new StringBuilder();
		builder.append("(GMT");
		builder.append(negative ? '-' : '+');
		int hours = offset / 60;
		appendPadded(builder, 2, hours);
		builder.append(':');
		int minutes = offset % 60;
		appendPadded(builder, 2, minutes);
		builder.append(") ");
		builder.append(ids);
		CalendarInfo2 item = new CalendarInfo2();
		item.name = builder.toString();
		// Recomputed from raw, so id keeps its sign (-300 in the example above), unlike the offset
		// shown in the label.
		item.id = raw / (60 * 1000);
		return item;
	}

	/**
	 * Builds the label item for zone and returns the index of the first list entry that
	 * isSameCalendar accepts, or -1 when there is none.
	 */
	public static int indexOfCurrentZone(TimeZone zone, List<CalendarInfo2> list) {
		CalendarInfo2 item = createTimeZoneItem(zone.getID());
		if (item != null) {
			for (int i = 0; i < list.size(); i++) {
				CalendarInfo2 obj = list.get(i);
				if (item.isSameCalendar(obj)) {
					Track.me("Dev", "Current timezone: %s (%d)", item, i);
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Takes the TZOFFSETTO of the first observance that has one, converted from ical4j's UtcOffset
	 * value to int. It returns 0 when no observance carries the property.
	 */
	public static int getOffsetMinutes(VTimeZone zone) {
		int offset = 0;
		ComponentList list = zone.getObservances();
		for (int i = 0; i < list.size(); i++) {
			Component timezone = (Component) list.get(i);
			PropertyList properties = timezone.getProperties();
			TzOffsetTo offsetTo = (TzOffsetTo) properties.getProperty("TZOFFSETTO");
			if (offsetTo != null) {
				offset = (int) offsetTo.getOffset().getOffset();
				break;
			}
		}
		return offset;
	}

	/**
	 * Returns the zone of the first item whose id equals offset, parsed back from its label, or
	 * null if none matches.
	 */
	public static TimeZone findZoneByOffset(List<CalendarInfo2> list, int offset) {
		for (CalendarInfo2 info : list) {
			if (info.id == offset)
				return TimeZoneLoader.zoneLabelToTimeZone(info.name);
		}
		return null;
	}

	// The zone id follows the "(GMT+hh:mm) " prefix of the label.
	public static TimeZone zoneLabelToTimeZone(String zoneLabel) {
		// For "(GMT+05:30) Asia/Kolkata", indexOf(") ") + 2 points at "Asia/Kolkata". An id that
		// Java does not recognise yields the GMT zone.
		return TimeZone.getTimeZone(zoneLabel.substring(zoneLabel.indexOf(") ") + 2));
	}

	/**
	 * Maps STATUS as CONFIRMED to Accepted, TENTATIVE to Tentative and CANCELLED to Declined. A
	 * missing STATUS or any other value becomes NotReply.
	 */
	public static AttendeeStatus eventStatus(VEvent event) {
		AttendeeStatus status;
		Status attendeeStatus = (Status) event.getProperty("STATUS");
		if (attendeeStatus == null)
			status = AttendeeStatus.NotReply;
		else if (attendeeStatus == Status.VEVENT_CONFIRMED)
			status = AttendeeStatus.Accepted;
		else if (attendeeStatus == Status.VEVENT_TENTATIVE)
			status = AttendeeStatus.Tentative;
		else if (attendeeStatus == Status.VEVENT_CANCELLED)
			status = AttendeeStatus.Declined;
		else
			status = AttendeeStatus.NotReply;
		return status;
	}

	/**
	 * Maps PARTSTAT as ACCEPTED to Accepted, DECLINED to Declined and TENTATIVE to Tentative. A
	 * missing parameter or any other value becomes NotReply.
	 */
	public static AttendeeStatus attendeeStatus(Attendee attendee) {
		AttendeeStatus status;
		PartStat attendeeStatus = (PartStat) attendee.getParameter("PARTSTAT");
		if (attendeeStatus == null)
			status = AttendeeStatus.NotReply;
		else if (attendeeStatus == PartStat.ACCEPTED)
			status = AttendeeStatus.Accepted;
		else if (attendeeStatus == PartStat.DECLINED)
			status = AttendeeStatus.Declined;
		else if (attendeeStatus == PartStat.TENTATIVE)
			status = AttendeeStatus.Tentative;
		else
			status = AttendeeStatus.NotReply;
		return status;
	}

	/**
	 * Left-pads num with zeros up to len characters without truncating longer numbers. For
	 * example, with len 2, 7 gives "07" and 12 gives "12".
	 */
	private static void appendPadded(StringBuilder sb, int len, int num) {
		String s = Integer.toString(num);
		for (int i = 0; i < len - s.length(); i++) {
			sb.append('0');
		}
		sb.append(s);
	}
}
