/*
 * Single-method callback that hands one boolean result to its caller.
 */
package com.jalnetor.commons.callbacks;

public interface BooleanCallback {
	void onResult(boolean result);
}
