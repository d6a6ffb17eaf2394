package com.elmelia;

/**
 * An event with no arguments, subscribed to on the services' bus: the database providers clear
 * their stored open error on it, the contacts cache reloads.
 */
public interface ClickListener {
	void onEvent();
}
