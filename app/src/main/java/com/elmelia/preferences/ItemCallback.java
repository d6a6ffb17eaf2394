/*
 * Defines a one-method callback that receives a PreferenceItem.
 */
package com.elmelia.preferences;

public interface ItemCallback {
	void accept(PreferenceItem item);
}
