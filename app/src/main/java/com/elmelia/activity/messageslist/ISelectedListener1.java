package com.elmelia.activity.messageslist;

/**
 * Told of the value the user picked (the folder a swiped row is moved to).
 */
public interface ISelectedListener1<T> {
	void onSelected(T value);
}
