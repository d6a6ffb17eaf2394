package com.jalnetor.ical;

/**
 * The resources the calendar screens read, by id.
 */
public class AppConstants {
	public static final int TIME_ZONES = com.jalnetor.R.array.time_zones;
	public static final int BUSY_STATUS_NAMES = com.jalnetor.R.array.busy_status_names;
	public static final int VISIBILITY_NAMES = com.jalnetor.R.array.visibility_names;
	public static final int TIME_BLOCK_NAMES = com.jalnetor.R.array.time_block_names;
	public static final int RECURRENCE_NAMES = com.jalnetor.R.array.recurrence_names;
}
