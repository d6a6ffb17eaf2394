package com.elmelia.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the inbox's drawer, the main menu's "Bug report" hands the device report to the app
 * that the user picks for a SEND (the app's own compose), which mails it to the support address
 * as a text attachment; its "Diagnostics" shows the same report. The settings mail theirs.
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

	private static MenuItem item(RoboMenu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Compose's send button (the toolbar's button whose hint says "Send"); the mail the server gets. */
	private MimeMessage send(MessageComposeActivity mail) throws InterruptedException {
		mail.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) mail.findViewById(R.id.toolbar_right);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			toolbar.getChildAt(i).performLongClick();
			if ("Send".equals(ShadowToast.getTextOfLatestToast())) {
				toolbar.getChildAt(i).performClick();
				break;
			}
		}
		assertTrue(server.waitForIncomingEmail(20000, 1));
		return server.getReceivedMessages()[0];
	}

	/** The settings' "Email the settings to support" opens compose with settings.txt, which arrives with the mail. */
	@Test
	@SuppressWarnings("deprecation")
	public void settingsAreMailedToSupportWithTheirFile() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if ("Email the settings to support".equals(String.valueOf(((Preference) items.getItem(i)).getTitle()))) {
				settings.getListView().performItemClick(null, i + settings.getListView().getHeaderViewsCount(), i);
			}
		}
		Part attachment = ((Multipart) send(SettingsSteps.follow(settings, MessageComposeActivity.class).get()).getContent()).getBodyPart(1);
		assertEquals("settings.txt", attachment.getFileName());
		assertTrue(new String(attachment.getInputStream().readAllBytes(), "UTF-8").contains("Account preferences"));
	}

	@Test
	public void drawerMenuMailsTheDeviceReportToSupportAndShowsIt() throws Exception {
		AccountSteps.addAccount(server);
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
				MessagesHostActivity.class);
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

		// The chooser lists the app's compose for the SEND; picked, it opens with the report.
		host.onOptionsItemSelected(item(menu, "Bug report"));
		Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		ResolveInfo compose = host.getPackageManager().queryIntentActivities(send, 0).get(0);
		assertEquals(MessageComposeActivity.class.getName(), compose.activityInfo.name);
		MessageComposeActivity mail = Robolectric.buildActivity(MessageComposeActivity.class,
				new Intent(send).setClassName(host, compose.activityInfo.name)).setup().get();
		MimeMessage sent = send(mail);
		assertEquals("reports@support.example", sent.getAllRecipients()[0].toString());
		assertEquals("Bug report.", sent.getSubject());
		Part attachment = ((Multipart) sent.getContent()).getBodyPart(1);
		assertEquals("Bug report.txt", attachment.getFileName());
		String report = new String(attachment.getInputStream().readAllBytes(), "UTF-8").replace("\r\n", "\n");
		assertTrue(report, report.contains("Build.MODEL") && report.contains("Build.VERSION.SDK_INT"));

		host.onOptionsItemSelected(item(menu, "Diagnostics"));
		Intent diagnostics = shadowOf(host).getNextStartedActivity();
		FaqActivity page = Robolectric.buildActivity(FaqActivity.class, diagnostics).setup().get();
		assertEquals("Diagnostics", String.valueOf(page.getTitle()));
		assertEquals(report.trim(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.trim());
		// the frames the slide left scheduled run now, not in the next test
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
