/*
 * Callback handed the full array of uids after they change.
 */
package com.elmelia.offline;

public interface UidsListener {
	void onUidsChanged(String[] uids);
}
