/*
 * Callback receiving an account email and a list of UID strings.
 */
package com.elmelia.second;

import java.util.List;

public interface UidsListener {

	void onUids(String email, List<String> uids);

}
