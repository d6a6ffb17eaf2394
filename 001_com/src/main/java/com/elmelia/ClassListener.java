package com.elmelia;

/**
 * Told that a screen (activity class) is to be opened.
 */
public interface ClassListener {
	void onOpen(Class<?> activity);
}
