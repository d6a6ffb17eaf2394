package com.elmelia.sdcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elmelia.AppTestRunner;
import com.elmelia.eventing.EventBus2;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J26: the SD card watcher that the Application registers turns media broadcasts for the card into
 * SdcardListener events on the app's bus, once per change of state.
 */
@RunWith(AppTestRunner.class)
public class SdcardMountWatcherTest {
	private final List<String> events = new ArrayList<String>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void cardStateChangesRaiseOneEventEachAndOtherPathsNone() {
		EventBus2 owner = new EventBus2();
		ServiceLocator.get(EventDispatcher.class).register(owner, new SdcardListener() {
			@Override
			public void onMounted() {
				events.add("mounted");
			}

			@Override
			public void onUnmounted() {
				events.add("unmounted");
			}
		});
		// The app started without a card (Robolectric's "removed").
		broadcast(Intent.ACTION_MEDIA_SCANNER_FINISHED, "file:///sdcard");
		assertEquals(0, events.size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///mnt/usb");
		assertEquals(0, events.size());
		broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
		broadcast(Intent.ACTION_MEDIA_SCANNER_FINISHED, "file:///sdcard");
		assertEquals(1, events.size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		broadcast(Intent.ACTION_MEDIA_UNMOUNTED, "file:///sdcard");
		assertEquals(2, events.size());
		assertEquals(2, new java.util.HashSet<String>(events).size());
	}

	private void broadcast(String action, String uri) {
		app.sendBroadcast(new Intent(action, Uri.parse(uri)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
