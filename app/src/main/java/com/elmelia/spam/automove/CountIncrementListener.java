/*
 * Callback reporting that an account's count grew by a given increment.
 */
package com.elmelia.spam.automove;

public interface CountIncrementListener {
	void onCountIncremented(String account, int increment);
}
