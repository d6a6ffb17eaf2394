/*
 * Callback that SignatureStatusView.verify fires through its navigator when a verify or
 * validate-again action is clicked.
 */
package com.elmelia.av;

public interface SignatureChangeListener {
	void onSignatureChanged();
}
