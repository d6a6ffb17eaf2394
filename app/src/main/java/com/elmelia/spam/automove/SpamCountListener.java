/*
 * Callback reporting how many messages were moved to spam for an account.
 */
package com.elmelia.spam.automove;

public interface SpamCountListener {

	void onMessagesMoved(String accountEmail, int count);
}
