/*
 * Receives state-change events from SdcardMonitor, one call per mount or unmount transition.
 */
package com.elmelia.sdcard;

public interface SdcardListener {
	void onMounted();

	void onUnmounted();
}
