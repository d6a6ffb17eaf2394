/*
 * Told after each validation pass whether every watched field has text.
 */
package com.elmelia.activity.account;

public interface ValidityListener {
	void onValidityChanged(boolean isValid);
}
