/*
 * Callback that receives an array of uid strings.
 */
package com.elmelia.offline;

public interface UidsListener {
	void onUids(String[] uids);
}
