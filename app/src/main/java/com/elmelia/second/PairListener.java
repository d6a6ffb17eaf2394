/*
 * Callback receiving one string key together with its string value.
 */
package com.elmelia.second;

public interface PairListener {
	void onPair(String key, String value);
}
