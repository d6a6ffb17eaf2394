package com.jalnetor.filebrowser.format;

import java.text.DateFormat;
import java.util.Date;

/**
 * An item's modified date and time as the list shows them; null shows as empty.
 */
public class DateFormatter {

	public static String formatDate(Date date) {
		return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	public static String formatTime(Date date) {
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}
}
