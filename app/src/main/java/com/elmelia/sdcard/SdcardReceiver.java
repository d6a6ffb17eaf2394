/*
 * Thin BroadcastReceiver that hands every received intent to its owning SdcardMonitor's
 * onMediaChanged, ignoring the context.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdcardReceiver extends BroadcastReceiver {
	final SdcardMonitor owner;

	SdcardReceiver(SdcardMonitor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.onMediaChanged(intent);
	}

}
