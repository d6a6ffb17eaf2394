/*
 * Single-method callback that is handed two strings for each entry.
 */
package com.elmelia.partial;

public interface EntryListener {
	public void onEntry(String string, String string2);
}
