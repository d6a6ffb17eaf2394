/*
 * Watches media broadcasts and reports changes of the external storage state to SdcardListener
 * subscribers through EventDispatcher. register records the current state and attaches an
 * SdcardReceiver, which forwards each broadcast to onMediaChanged. That method re-reads the state
 * and dispatches onMounted or onUnmounted only when it differs from the last recorded value, so
 * repeated or unrelated broadcasts produce no events.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;

public class SdcardMonitor {
	private BroadcastReceiver receiver;

	/**
	 * Last observed state; volatile so a write in onMediaChanged is visible to other threads that
	 * read it.
	 */
	private volatile boolean mounted;
	private EventDispatcher eventDispatcher;

	@Inject
	public SdcardMonitor(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	public void register(Context context) {
		// Seeding the state first means the first broadcast notifies only if storage changed after
		// registration.
		mounted = isMounted();

		Track.it("[Sdcard] register broadcast receiver", "Sdcard");

		receiver = new SdcardReceiver(this);

		IntentFilter iFilter = new IntentFilter();

		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);

		// Media broadcasts carry a file: URI, and a filter with no data scheme matches only
		// intents without data, so these actions would not arrive.
		iFilter.addDataScheme("file");

		context.registerReceiver(receiver, iFilter);
	}

	void onMediaChanged(Intent intent) {
		Track.it("[Sdcard] onReceiveBroadcast", "Sdcard");

		String action = intent.getAction();

		String mountedPath = null;
		if (intent.getData() != null) {
			mountedPath = intent.getData().toString();
		}

		String sdcardPath = getSdcardPath();

		Track.it("[Sdcard] action: " + action, "Sdcard");
		Track.it("[Sdcard] mounted path: " + mountedPath, "Sdcard");
		Track.it("[Sdcard] sdcard path: " + sdcardPath, "Sdcard");

		// Broadcasts are acted on only when their data string passes StringUtils.contains against
		// the path from getSdcardPath.
		if (StringUtils.contains(mountedPath, sdcardPath)) {
			boolean mounted = isMounted();
			if (mounted != this.mounted) {
				this.mounted = mounted;

				if (this.mounted) {
					eventDispatcher.get(SdcardListener.class).onMounted();
				} else {
					eventDispatcher.get(SdcardListener.class).onUnmounted();
				}
			}
		}
	}

	private String getSdcardPath() {
		return "/sdcard";
	}

	/* Checks if external storage is available for read and write */
	private boolean isMounted() {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		Track.it("[Sdcard] is mounted: " + mounted, "Sdcard");
		return mounted;
	}
}
