/*
 * Callback naming an account whose spam count has changed.
 */
package com.elmelia.spam.automove;

public interface CountListener {
	void onCountChanged(String account);
}
