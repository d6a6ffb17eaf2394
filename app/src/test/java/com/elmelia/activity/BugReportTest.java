package com.elmelia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: from the inbox's drawer, the main menu's bug report (99) mails the device report as a text
 * attachment to the reports address, and its diagnostics (101) shows the same report.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class BugReportTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void drawerMenuMailsAndShowsTheDeviceReport() throws Exception {
		AccountSteps.addAccount(server);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity host = AccountSteps.follow(start, MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();

		// The home button opens the drawer; its slide ends once its frames are drawn.
		host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			host.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
		RoboMenu menu = new RoboMenu(host);
		host.onCreateOptionsMenu(menu);

		host.onOptionsItemSelected(menu.findItem(99));
		Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"reports@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bug report.", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Bundle attachment = mail.getBundleExtra("ComposeAttachments").<Bundle>getParcelableArrayList("array").get(0);
		assertEquals("Bug report.txt", attachment.getString("fileName"));
		assertEquals("text/plain", attachment.getString("contentType"));
		String report = new String(Files.readAllBytes(Paths.get(Uri.parse(attachment.getString("contentUrl")).getPath())),
				StandardCharsets.UTF_8);
		assertTrue(report, report.contains("Build.MODEL") && report.contains("Build.VERSION.SDK_INT"));

		host.onOptionsItemSelected(menu.findItem(101));
		Intent diagnostics = shadowOf(host).getNextStartedActivity();
		FaqActivity page = Robolectric.buildActivity(FaqActivity.class, diagnostics).setup().get();
		assertEquals("Diagnostics", String.valueOf(page.getTitle()));
		assertEquals(report, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
		// the frames the slide left scheduled run now, not in the next test
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
