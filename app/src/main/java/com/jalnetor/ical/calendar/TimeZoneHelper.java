/*
 * Converts between Java TimeZone objects, ical4j time zone and status data, and the app's NamedId
 * zone entries. buildZoneInfo makes each entry's "(GMT±hh:mm) id" label and its minute-offset id.
 * listZones builds the sorted picker list from the TIME_ZONES string array plus the device
 * default. indexOfZone, zoneForOffset and zoneFromLabel map a zone, an offset or a label back onto
 * that list, and two methods map ical4j STATUS and PARTSTAT values onto AttendeeStatus.
 */
package com.jalnetor.ical.calendar;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.base.NamedId;
import com.jalnetor.ical.model.AttendeeStatus;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.UtcOffset;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.TzOffsetTo;

public class TimeZoneHelper {

	static public int indexOfZone(final TimeZone zone, final List<NamedId> lstZones) {
		// The zone is converted into the same NamedId form as the list entries and compared with
		// isSameAs. If nothing matches, the result is -1.
		final NamedId current = buildZoneInfo(zone.getID());
		if (current == null)
			return -1;
		for (int i = 0; i < lstZones.size(); i++)
			if (current.isSameAs(lstZones.get(i))) {
				Track.me("Dev", "Current timezone: %s (%d)", current, i);
				return i;
			}
		return -1;
	}

	static public int getUtcOffset(final VTimeZone vtz) {
		// Takes TZOFFSETTO from the first observance that has one and stops, so observance order
		// decides which offset wins. A zone without any such property yields 0.
		final ComponentList lst = vtz.getObservances();
		int ret = 0;
		for (int i = 0; i < lst.size(); i++) {
			final Component component = (Component)lst.get(i);
			final PropertyList props = component.getProperties();
			final TzOffsetTo offset = (TzOffsetTo)props.getProperty("TZOFFSETTO");
			if (offset == null)
				continue;
			final UtcOffset offset2 = offset.getOffset();
			ret = (int)offset2.getOffset();
			break;
		}
		return ret;
	}

	static public AttendeeStatus getEventStatus(final VEvent event) {
		final Status eventStatus = (Status)event.getProperty("STATUS");
		// Identity comparison against ical4j's shared Status constants: CONFIRMED gives Accepted,
		// TENTATIVE gives Tentative and CANCELLED gives Declined. Any other value, or a missing
		// STATUS, gives NotReply.
		return eventStatus == null ? AttendeeStatus.NotReply
				: eventStatus == Status.VEVENT_CONFIRMED ? AttendeeStatus.Accepted
				: eventStatus == Status.VEVENT_TENTATIVE ? AttendeeStatus.Tentative
				: eventStatus == Status.VEVENT_CANCELLED ? AttendeeStatus.Declined
				: AttendeeStatus.NotReply;
	}

	static public AttendeeStatus getAttendeeStatus(final Attendee attendee) {
		final PartStat eventStatus = (PartStat)attendee.getParameter("PARTSTAT");
		// Same identity mapping for the attendee's PARTSTAT parameter. Any value other than
		// ACCEPTED, DECLINED or TENTATIVE, or a missing parameter, gives NotReply.
		return eventStatus == null ? AttendeeStatus.NotReply
				: eventStatus == PartStat.ACCEPTED ? AttendeeStatus.Accepted
				: eventStatus == PartStat.DECLINED ? AttendeeStatus.Declined
				: eventStatus == PartStat.TENTATIVE ? AttendeeStatus.Tentative
				: AttendeeStatus.NotReply;
	}

	// Builds a label like "(GMT+02:00) Zone/Id" with the raw offset in minutes as id.
	static public NamedId buildZoneInfo(final String zoneId) {
		final TimeZone zone = TimeZone.getTimeZone(zoneId);
		// getRawOffset ignores daylight saving. For example, -12600000 ms becomes -210 minutes, so
		// sign is '-' and sub is 210, giving hours 3 and minutes 30, the label "(GMT-03:30)
		// America/St_Johns" and the id -210.
		final int offset = zone.getRawOffset() / 60000;
		int sub = offset;
		char sign = '+';
		if (sub < 0) {
			sign = '-';
			sub = -sub;
		}
		final StringBuilder sb = new StringBuilder();
		sb.append("(GMT").append(sign);
		appendPadded(sb, 2, sub / 60);
		sb.append(':');
		appendPadded(sb, 2, sub % 60);
		sb.append(") ").append(zoneId);
		final NamedId zoneInfo = new NamedId();
		zoneInfo.name = sb.toString();
		zoneInfo.id = offset;
		return zoneInfo;
	}

	static public List<NamedId> listZones() {
		final List<NamedId> lst = CommonHelpers.newArrayList();
		// The contains check skips zones already present by TimeZone equality. The device default
		// zone is then added if missing, and the entries are sorted by NamedId's natural order.
		final String[] lstZones = StringResolver.getStringArray(AppConstants.TIME_ZONES);
		final List<TimeZone> tzs = CommonHelpers.newArrayList();
		for (final String id : lstZones) {
			final TimeZone zi = TimeZone.getTimeZone(id);
			if (tzs.contains(zi))
				continue;
			tzs.add(zi);
		}
		final TimeZone tzNative = TimeZone.getDefault();
		if (!tzs.contains(tzNative))
			tzs.add(tzNative);
		for (final TimeZone zt : tzs) {
			final NamedId zoneInfo = buildZoneInfo(zt.getID());
			if (zoneInfo == null)
				continue;
			lst.add(zoneInfo);
		}
		Collections.sort(lst);
		return lst;
	}

	static private void appendPadded(final StringBuilder sb, final int len, final int v) {
		final String s1 = Integer.toString(v);
		// Left-pads with zeros up to len; longer values are appended unchanged. With len 2, the
		// value 5 gives "05" and 123 gives "123".
		for (int i = 0; i < len - s1.length(); i++)
			sb.append('0');
		sb.append(s1);
	}

	static public TimeZone zoneFromLabel(final String label) {
		// Takes everything after the first ") ", which is the zone id that buildZoneInfo appended.
		// TimeZone.getTimeZone falls back to GMT for an id it does not know.
		final String zonePart = label.substring(label.indexOf(") ") + 2);
		return TimeZone.getTimeZone(zonePart);
	}

	static public TimeZone zoneForOffset(final List<NamedId> lstZones, final int offset) {
		// Returns the first entry whose id equals the offset, so list order decides among zones
		// that share an offset. No match gives null.
		for (final NamedId zoneInfo : lstZones) {
			if (zoneInfo.id == offset) {
				return zoneFromLabel(zoneInfo.name);
			}
		}
		return null;
	}
}
