/*
 * Watches SD card media broadcasts and reports changes in mount state to the SdcardListener from
 * the ServiceRegistry. register records the current state and registers an SdcardReceiver.
 * onBroadcast ignores broadcasts for other paths and reports only real changes, so repeated or
 * unrelated media events cause no callbacks.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.registry.ServiceRegistry;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;

public class SdcardMonitor {
	private ServiceRegistry bus;
	private BroadcastReceiver receiver;
	/**
	 * Volatile so that the value written in register or onBroadcast is seen by whichever thread
	 * reads it next.
	 */
	private volatile boolean mounted;

	@Inject
	public SdcardMonitor(ServiceRegistry bus) {
		this.bus = bus;
	}

	public void register(Context context) {
		mounted = isMounted();

		Track.it("[Sdcard] register broadcast receiver", "Sdcard");

		receiver = new SdcardReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI. An intent with data matches a filter only if the
		// filter lists that scheme, so without this line the receiver would not get them.
		filter.addDataScheme("file");

		context.registerReceiver(receiver, filter);
	}

	void onBroadcast(Intent intent) {
		Track.it("[Sdcard] onReceiveBroadcast", "Sdcard");

		String action = intent.getAction();
		String path1 = null;

		if (intent.getData() != null) {
			Uri uri = intent.getData();
			path1 = uri.getPath();
		}

		String path2 = getSdcardPath();

		Track.it("[Sdcard] action: " + action, "Sdcard");
		Track.it("[Sdcard] mounted path: " + path1, "Sdcard");
		Track.it("[Sdcard] sdcard path: " + path2, "Sdcard");

		// The path comparison ignores case. Example: a data path of "/SDCARD" passes, while
		// "/mnt/other" is ignored.
		if (!StringUtils.equalsIgnoreCase(path1, path2)) {
			return;
		}

		// Uses the current storage state, not the action, so an eject followed by an unmount
		// reports only one onUnmounted.
		boolean mountedNow = isMounted();

		if (mountedNow == mounted) {
			return;
		}

		mounted = mountedNow;

		if (mounted) {
			bus.get(SdcardListener.class).onMounted();
		} else {
			bus.get(SdcardListener.class).onUnmounted();
		}
	}

	private String getSdcardPath() {
		return "/sdcard";
	}

	private boolean isMounted() {
		boolean b = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		Track.it("[Sdcard] is mounted: " + b, "Sdcard");
		return b;
	}
}
