/*
 * Callback interface that receives the previous and the new TimeZone when a zone change is
 * reported.
 */
package com.jalnetor.ical.listeners;

import java.util.TimeZone;

public interface TimeZoneChangeListener {
	void onTimeZoneChanged(TimeZone from, TimeZone to);
}
