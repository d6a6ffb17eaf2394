/*
 * Callback that receives two untyped values in one call.
 */
package com.elmelia.listeners;

public interface PairCallback {
	void invoke(Object value1, Object value2);
}
