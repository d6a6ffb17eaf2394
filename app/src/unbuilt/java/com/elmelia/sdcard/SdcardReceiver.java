/*
 * BroadcastReceiver that SdcardMonitor.register installs. It passes each intent it receives to the
 * monitor's onBroadcast.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SdcardReceiver extends BroadcastReceiver {
	final SdcardMonitor monitor;

	SdcardReceiver(SdcardMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.onBroadcast(intent);
	}
}
