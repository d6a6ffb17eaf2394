/*
 * Parameterless callback with a single invoke method.
 */
package com.elmelia.tracking;

public interface Callback {
	void invoke();
}
