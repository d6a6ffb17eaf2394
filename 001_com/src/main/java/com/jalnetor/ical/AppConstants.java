package com.jalnetor.ical;

/**
 * The resources the calendar screens read, by id.
 */
public class AppConstants {
	public static final int TIME_ZONES = com.jalnetor.R.array.time_zones;
}
