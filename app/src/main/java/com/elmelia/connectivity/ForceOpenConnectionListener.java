package com.elmelia.connectivity;

/**
 * Told the email of an account whose connection must be opened now for a task.
 */
public interface ForceOpenConnectionListener {
	void onForceOpenConnection(String email);
}
