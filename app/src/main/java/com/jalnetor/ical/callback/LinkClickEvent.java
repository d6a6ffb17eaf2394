package com.jalnetor.ical.callback;

/**
 * Fired on the event form's bus when the link in its notice is tapped.
 */
public interface LinkClickEvent {
	void onLinkClicked();
}
