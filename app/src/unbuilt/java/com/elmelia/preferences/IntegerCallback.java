/*
 * Callback delivering one boxed Integer, which can therefore also be null.
 */
package com.elmelia.preferences;

public interface IntegerCallback {
	void onIntegerSelected(Integer value);
}
