package com.elmelia;

/**
 * Callback receiving one string value.
 */
public interface ValueListener {
	public void onValue(String value);
}
