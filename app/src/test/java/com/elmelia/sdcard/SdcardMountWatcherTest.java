package com.elmelia.sdcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.PreloaderRegistry;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SD card watcher that the Application registers turns media broadcasts for the card into
 * SdcardListener events on the app's bus (mounted for a mounted card), once per change of state,
 * and the storage listeners (an account's preload list of synced messages) follow the card.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SdcardMountWatcherTest {
	private final List<String> events = new ArrayList<String>();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void cardStateChangesRaiseTheirEventOnceAndTheStorageListenersFollow() throws Exception {
		GreenMail server = AccountSteps.startServer();
		try {
			AccountSteps.addAccount(server);
			GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "Lunch", "text", server.getSmtp().getServerSetup());
			MessageSteps.syncedInbox();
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
			// The app started without a card (Robolectric's "removed"): nothing to preload.
			broadcast(Intent.ACTION_MEDIA_SCANNER_FINISHED, "file:///sdcard");
			assertEquals(0, events.size());
			assertEquals(0, PreloaderRegistry.forAccount("ann@example.test").getMessages().size());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///mnt/usb");
			assertEquals(0, events.size());
			broadcast(Intent.ACTION_MEDIA_MOUNTED, "file:///sdcard");
			broadcast(Intent.ACTION_MEDIA_SCANNER_FINISHED, "file:///sdcard");
			assertEquals(Arrays.asList("mounted"), events);
			assertEquals(1, PreloaderRegistry.forAccount("ann@example.test").getMessages().size());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			broadcast(Intent.ACTION_MEDIA_UNMOUNTED, "file:///sdcard");
			assertEquals(Arrays.asList("mounted", "unmounted"), events);
			assertEquals(0, PreloaderRegistry.forAccount("ann@example.test").getMessages().size());
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	private void broadcast(String action, String uri) {
		app.sendBroadcast(new Intent(action, Uri.parse(uri)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
