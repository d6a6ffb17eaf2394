/*
 * Callback pair that SdcardMountWatcher fires through the event bus when the mount state changes.
 */
package com.elmelia.sdcard;

public interface SdcardListener {
	void onMounted();

	void onUnmounted();
}
