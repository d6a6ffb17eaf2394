/*
 * Debug helpers for calendar provider access: a fixed-pattern formatter for Calendar values, and a
 * logger that writes a table URI and its column names to the "Dev" track.
 */
package com.jalnetor.ical.provider;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProviderLog {
	/**
	 * One shared formatter, using the default zone and locale, serves every call to format.
	 */
	static private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static public String format(final Calendar date) {
		return df.format(date.getTime());
	}

	static public void logTable(final Uri table, final String[] lstColumns) {
		// Returns before building the column string when the "Dev" track is off.
		if (Track.isDisabled("Dev"))
			return;
		Track.me("Dev", "Table: %s", table);
		final StringBuilder sb = new StringBuilder();
		sb.append("Columns:");
		for (String column : lstColumns)
			sb.append(" ").append(column);
		Track.me("Dev", sb.toString());
	}
}
