/*
 * Builds the display text for a rule's days, time window, notification switches and icon number.
 * Days use a shared label when they form a known set; otherwise each day is written out.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.ViewUtils;
import com.elmelia.Strings;

public class RuleFormatter {

	public static CharSequence formatDays(Rule rule) {
		// Shared labels are tried in this order: all days, then weekdays, then weekends. A set
		// matching none of them falls through to the per-day form.
		if (RuleDays.isAllDays(rule))
			return Strings.allDaysLabel();
		else if (RuleDays.isWeekdays(rule))
			return Strings.weekdaysLabel();
		else if (RuleDays.isWeekends(rule))
			return Strings.weekendsLabel();
		else {
			StringBuilder s = new StringBuilder();

			// Each slot follows the order of RuleDays.DAYS and holds either the day name or "-",
			// separated by single spaces. With seven days and only the first and third selected,
			// the text is name, "-", name, then four "-".
			for (int day : RuleDays.DAYS) {
				if (s.length() != 0)
					s.append(" ");

				if (rule.days.contains(day))
					s.append(RuleDays.dayName(day));
				else
					s.append("-");
			}
			return s.toString();
		}
	}

	public static String formatTimeRange(Rule rule) {
		// When isAnyTime is set the start and end times are ignored. Otherwise both are formatted
		// and joined as "start - end".
		return rule.isAnyTime ? Strings.anyTimeLabel() : String.format("%s - %s",
			DateUtils2.formatTime(rule.startTime), DateUtils2.formatTime(rule.endTime));
	}

	public static CharSequence formatNotifications(Rule rule) {
		// The four flags fill the placeholders of the localized format in this order: sound,
		// vibration, light, icon.
		return String
			.format(Strings.notificationFormat(), formatBoolean(rule.isSoundOn),
				formatBoolean(rule.isVibrationOn),
				formatBoolean(rule.isLightOn), formatBoolean(rule.isIconOn));
	}

	private static String formatBoolean(boolean value) {
		return ViewUtils.getSecondaryLabel(value);
	}

	public static String formatNotificationIcon(Rule rule) {
		int icon = rule.notificationIcon;
		return formatIconName(icon);
	}

	public static String formatIconName(int icon) {
		String iconLabel;
		switch (icon) {
		case 0:
			iconLabel = "Undefined";
			break;
		case 1:
			iconLabel = "Airplane";
			break;
		case 2:
			iconLabel = "Envelope";
			break;
		case 3:
			iconLabel = "Mailbox";
			break;
		case 4:
			iconLabel = "Spider";
			break;
		// Numbers with no name are shown as their digits, so 7 becomes "7".
		default:
			iconLabel = icon + "";
		}
		return iconLabel;
	}

}
