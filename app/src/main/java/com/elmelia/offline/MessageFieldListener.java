package com.elmelia.offline;

/**
 * One stored field of a message, under its key, has a new value.
 */
interface MessageFieldListener {
	void onFieldUpdated(String messageKey, String value);
}
