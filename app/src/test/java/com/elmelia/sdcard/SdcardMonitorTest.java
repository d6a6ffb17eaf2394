package com.elmelia.sdcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elmelia.AppTestRunner;
import com.google.inject.Singleton;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J26: the SD card monitor, registered with the application, turns media broadcasts for the card
 * into SdcardListener events on the app's event dispatcher, once per change of state.
 */
@RunWith(AppTestRunner.class)
public class SdcardMonitorTest {
	private final List<String> events = new ArrayList<String>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void cardStateChangesRaiseOneEventEachAndOtherPathsNone() {
		ServiceLocator.init(binder -> binder.bind(EventDispatcher.class).in(Singleton.class));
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceLocator.get(SdcardMonitor.class).register(app);

		broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
		assertEquals(0, events.size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		broadcast(Intent.ACTION_MEDIA_UNMOUNTED, "file:///mnt/usb");
		assertEquals(0, events.size());
		broadcast(Intent.ACTION_MEDIA_UNMOUNTED, "file:///sdcard");
		broadcast(Intent.ACTION_MEDIA_EJECT, "file:///sdcard");
		assertEquals(1, events.size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
		assertEquals(2, events.size());
		assertEquals(2, new java.util.HashSet<String>(events).size());
	}

	private void broadcast(String action, String uri) {
		app.sendBroadcast(new Intent(action, Uri.parse(uri)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
