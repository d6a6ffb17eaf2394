package com.jalnetor.ical.listeners;

/**
 * The event a calendar action is broadcast as on the app's bus (CalendarFeedbackSender listens).
 */
public interface CalendarActionListener {
	void onAction();
}
