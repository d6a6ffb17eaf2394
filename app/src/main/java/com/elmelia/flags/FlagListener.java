/*
 * Callback given the new value of a flag.
 */
package com.elmelia.flags;

public interface FlagListener {
	void onChanged(boolean newValue);
}
