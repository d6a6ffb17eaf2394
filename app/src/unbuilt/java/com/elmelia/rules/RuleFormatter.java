/*
 * Turns rule fields into display text: days, date and time ranges, an on/off summary of sound,
 * vibration, lights and icon, and icon names. Most of the work is delegated to AppHelper and
 * MessageViewUtils.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.MessageViewUtils;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

public class RuleFormatter {

	public static CharSequence getDaysText(Rule rule) {
		return AppHelper.toStringList(rule.days);
	}

	/**
	 * Codes 0 to 5 map to fixed names; any other code comes back as its number, so 9 gives "9".
	 */
	public static String getIconName(int icon) {
		switch (icon) {
			case 0:
				return "Undefined";
			case 1:
				return "Airplane";
			case 2:
				return "Envelope";
			case 3:
				return "Mailbox";
			case 4:
				return "Spider";
			case 5:
				return "WinBox";
			default:
				return icon + "";
		}
	}

	private static String formatFlag(boolean v) {
		return MessageViewUtils.getAltFlagLabel(v);
	}

	public static String getTimeText(Rule rule) {
		return AppHelper.formatTimeRange(rule.isAnyTime, rule.startTime, rule.endTime);
	}

	public static String getDateText(Rule rule) {
		return AppHelper.formatDateRange(rule.isAnyDate, rule.startDate, rule.endDate);
	}

	public static CharSequence getSummaryText(Rule rule) {
		String sound = formatFlag(rule.isSoundOn);
		String vibration = formatFlag(rule.isVibrationOn);
		String lights = formatFlag(rule.isLightOn);
		String icon = formatFlag(rule.isIconOn);
		// The format receives four labels in the order sound, vibration, lights, icon, so its
		// placeholders must follow that order.
		return String.format(Strings.ruleSummaryFormat(), sound, vibration, lights, icon);
	}

	public static String getIconText(Rule p) {
		return getIconName(p.notificationIcon);
	}

}
