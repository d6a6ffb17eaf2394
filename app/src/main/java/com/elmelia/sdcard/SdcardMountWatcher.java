/*
 * Tracks whether external storage is mounted and announces changes over the event bus. register
 * records the current state and subscribes to media broadcasts whose data uses the file scheme.
 * Each broadcast for the path /sdcard re-reads the storage state. Only when that state differs
 * from the last recorded one does it fire SdcardListener and then StorageListener.
 */
package com.elmelia.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.storage.StorageListener;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;

public class SdcardMountWatcher {
	private EventBus eventBus;
	/**
	 * Last known mount state, written both by register and by the receiver callback.
	 */
	private volatile boolean mounted;

	@Inject
	public SdcardMountWatcher(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	private String getSdcardPath() {
		return "/sdcard";
	}

	private void handleBroadcast(Intent parameter) {
		Track.it("[Sdcard] onReceiveBroadcast", "Sdcard");

		String action = parameter.getAction();

		String mountedPath = null;
		if (parameter.getData() != null) {
			mountedPath = parameter.getData().getPath();
		}

		String sdcardPath = getSdcardPath();

		Track.it("[Sdcard] action: " + action, "Sdcard");
		Track.it("[Sdcard] mounted path: " + mountedPath, "Sdcard");
		Track.it("[Sdcard] sdcard path: " + sdcardPath, "Sdcard");

		// Broadcasts for other paths are ignored, and the path comparison ignores case.
		if (StringUtils.equalsIgnoreCase(mountedPath, sdcardPath)) {
			// The state is read from Environment rather than taken from the action, so scanner or
			// eject broadcasts that leave the state unchanged fire nothing.
			boolean state = isMounted();

			if (state != mounted) {
				mounted = state;

				if (mounted) {
					eventBus.fire(SdcardListener.class).onMounted();
				} else {
					eventBus.fire(SdcardListener.class).onUnmounted();
				}
				// the storage listeners (the preloaders' lists) recheck the card
				eventBus.fire(StorageListener.class).onStorageChanged();
			}
		}
	}

	private boolean isMounted() {
		boolean isMounted = "mounted".equals(Environment.getExternalStorageState());

		Track.it("[Sdcard] is mounted: " + isMounted, "Sdcard");

		return isMounted;
	}

	public void register(Context context) {
		// Seeding the field here means a later broadcast fires events only if the state has
		// changed since registration.
		mounted = isMounted();

		Track.it("[Sdcard] register broadcast receiver", "Sdcard");

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent parameter) {
				handleBroadcast(parameter);
			}
		};
		IntentFilter aFilter = new IntentFilter();
		aFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		aFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		aFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
		aFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		aFilter.addAction("android.intent.action.MEDIA_EJECT");
		// With a data scheme set, the filter only matches intents whose data uses the file scheme.
		aFilter.addDataScheme("file");
		context.registerReceiver(receiver, aFilter);
	}

	private BroadcastReceiver receiver;
}
