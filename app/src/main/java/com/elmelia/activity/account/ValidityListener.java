/*
 * Told whether all watched fields are currently valid.
 */
package com.elmelia.activity.account;

public interface ValidityListener {
	void onValidityChanged(boolean valid);
}
