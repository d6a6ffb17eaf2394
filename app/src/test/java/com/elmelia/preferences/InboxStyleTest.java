package com.elmelia.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.Screens;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openintents.colorpicker.ColorPickerActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global settings' "Inbox style" shows its sample rows (the selected one's day header readable), which
 * follow its toolbar's smaller text, bold, dividers (each named on a long press) and colour buttons; the account's
 * nickname, typed in its dialog (titled as such), names the account. Both are read back after the app's restart; the
 * inbox's rows follow the picks when the user comes back to it and after the restart.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class InboxStyleTest {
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
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void inboxStyleAndNicknameOutliveARestart() throws Exception {
		AccountSteps.addAccount(server);
		GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", "First note", "First note body", server.getSmtp().getServerSetup());
		ActivityController<MessagesHostActivity> inbox = SettingsSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection("ann@example.test", refreshed::countDown);
		MessageSteps.await(refreshed);
		MessageSteps.syncFolder("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		float inboxSize = inboxSubject(inbox.get()).getTextSize();
		inbox.pause().stop();
		ActivityController<AccountPreferencesActivity> account = SettingsSteps.openAccountSettings(inbox.get());
		SettingsSteps.click(account.get(), "account_nickname");
		AlertDialog nickname = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Account nickname", shadowTitle(nickname));
		find(nickname.getWindow().getDecorView(), EditText.class).setText("Work mail");
		nickname.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		GlobalPreferencesActivity settings = SettingsSteps.openSettings(account.get()).get();
		SettingsSteps.click(settings, "inbox_style");
		PreviewSubjectColor style = SettingsSteps.follow(settings, PreviewSubjectColor.class).get();
		ListView list = (ListView) style.findViewById(R.id.list);
		float textSize = textSizes(list);
		// the selected sample's day header reads on its background
		TextView day = (TextView) list.getChildAt(0).findViewById(R.id.header_day);
		Bitmap drawn = Screens.draw(list);
		Screens.assertShown("day header", day);
		double contrast = 1;
		for (int y = 0; y < day.getHeight(); y++)
			for (int x = 0; x < day.getWidth(); x++)
				contrast = Math.max(contrast, Screens.contrast(Screens.colourAt(drawn, day, x, y), Screens.colourAt(drawn, day, 0, 0)));
		assertTrue(day.getText() + " reads: " + contrast, contrast >= 4.5);
		int size = Preferences.load().sizeMode;
		Screens.tap(button(style, "Make text smaller"));
		assertEquals(Math.min(size + 1, 4), Preferences.load().sizeMode);
		assertTrue(textSizes(list) < textSize);
		Screens.tap(button(style, "Bold unread subject"));
		assertTrue(subject(list, 0).getTypeface().isBold());
		// the dividers' toolbar below the list: its last one (mode 3) between the rows
		Screens.tap(button(style, "Dividers"));
		ViewGroup dividers = (ViewGroup) style.findViewById(R.id.toolbar2).findViewById(R.id.toolbar_right);
		// a long press on each names it, and the screen goes on
		java.util.Set<String> names = new java.util.HashSet<>();
		for (int i = 0; i < 4; i++) {
			dividers.getChildAt(i).performLongClick();
			ShadowLooper.idleMainLooper();
			names.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(names.toString(), 4, names.size());
		Screens.tap(dividers.getChildAt(3));
		Screens.assertShown("divider", list.getChildAt(1).findViewById(R.id.divider));
		// a colour tapped in the picker the colour button opens is the subjects'
		Screens.tap(button(style, "Colors"));
		ActivityController<ColorPickerActivity> picker = SettingsSteps.follow(style, ColorPickerActivity.class);
		Screens.tap(((ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1));
		Intent picked = shadowOf(picker.get()).getResultIntent();
		shadowOf(style).receiveResult(shadowOf(style).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(picked.getIntExtra(ColorPickerActivity.EXTRA_COLOR, 0), subject(list, 0).getCurrentTextColor());
		// back in the inbox its rows follow each pick, and again after the restart
		inbox.restart().resume();
		assertInboxFollows(inbox.get(), inboxSize, picked.getIntExtra(ColorPickerActivity.EXTRA_COLOR, 0));

		AccountSteps.restartApplication();
		assertEquals(Math.min(size + 1, 4), Preferences.load().sizeMode);
		assertEquals("Work mail", AccountPreferences.load("ann@example.test").getDisplayName());
		assertInboxFollows(AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class),
				inboxSize, picked.getIntExtra(ColorPickerActivity.EXTRA_COLOR, 0));
	}

	/** The inbox's row of "First note" (unread): smaller text, a bold subject in the picked colour, its divider shown. */
	private static void assertInboxFollows(MessagesHostActivity inbox, float size, int colour) throws Exception {
		TextView subject = inboxSubject(inbox);
		assertTrue(subject.getTextSize() + " < " + size, subject.getTextSize() < size);
		assertTrue(subject.getTypeface() != null && subject.getTypeface().isBold());
		assertEquals(colour, subject.getCurrentTextColor());
		Screens.assertShown("the row's divider", rowOf(subject).findViewById(R.id.divider));
	}

	/** The subject of the inbox's drawn row of "First note", once the list shows it. */
	private static TextView inboxSubject(MessagesHostActivity inbox) throws Exception {
		final ListView list = (ListView) inbox.findViewById(android.R.id.list);
		final TextView[] found = new TextView[1];
		MessageSteps.waitFor("the inbox shows First note", () -> {
			Screens.draw(list);
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView subject = (TextView) list.getChildAt(i).findViewById(R.id.subject);
				if (subject != null && "First note".contentEquals(subject.getText())) {
					found[0] = subject;
					return true;
				}
			}
			return false;
		});
		Screens.assertShown("First note", found[0]);
		return found[0];
	}

	/** The list's row that holds the view. */
	private static View rowOf(View view) {
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The subject of the sample list's row, shown on the drawn screen. */
	private static TextView subject(ListView list, int row) {
		ShadowLooper.idleMainLooper();
		Screens.draw(list);
		TextView subject = (TextView) list.getChildAt(row).findViewById(R.id.subject);
		Screens.assertShown("subject of sample row " + row, subject);
		assertTrue(subject.getTextSize() > 0);
		return subject;
	}

	/** The sizes of the first row's subject and sender (each size step makes one of them smaller). */
	private static float textSizes(ListView list) {
		return subject(list, 0).getTextSize() + ((TextView) list.getChildAt(0).findViewById(R.id.sender)).getTextSize();
	}

	private static String shadowTitle(AlertDialog dialog) {
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}

	/** The toolbar's button whose long press names it so. */
	private static View button(PreviewSubjectColor screen, String title) {
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.toolbar1).findViewById(R.id.toolbar_right);
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).performLongClick();
			ShadowLooper.idleMainLooper();
			if (title.equals(ShadowToast.getTextOfLatestToast())) {
				return bar.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + title);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return com.elmelia.activity.messageactivity.MessageSteps.find(view, type);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void sampleRowsShowTheirSenderSubjectAndTime() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.clickTitled(settings, "Inbox style");
		ListView list = (ListView) SettingsSteps.follow(settings, PreviewSubjectColor.class).get().findViewById(R.id.list);
		Screens.draw(list);
		// the first rows, as the inbox's, each show their sender, subject and time on the screen
		for (int row = 0; row < 3; row++) {
			View item = list.getChildAt(row);
			for (int id : new int[]{R.id.sender, R.id.subject, R.id.time}) {
				Screens.assertShown("sample row " + row + "'s " + item.getResources().getResourceEntryName(id), item.findViewById(id));
			}
			for (View bare : bareViews(item, new java.util.ArrayList<View>())) {
				assertTrue("a bare view takes row " + row + "'s height", !bare.isShown() || bare.getWidth() == 0 || bare.getHeight() < item.getHeight() / 2);
			}
		}
	}

	@Test
	public void sampleRowsShowNoAttachmentFlagOrLockIcons() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.clickTitled(settings, "Inbox style");
		ListView list = (ListView) SettingsSteps.follow(settings, PreviewSubjectColor.class).get().findViewById(R.id.list);
		Screens.draw(list);
		// the samples have no attachment, flag, lock, answer or importance, so none of their icons shows
		for (int row = 0; row < 3; row++) {
			View item = list.getChildAt(row);
			for (int id : new int[]{R.id.paper_clip, R.id.flag, R.id.lock, R.id.answered, R.id.importance}) {
				assertTrue("sample row " + row + " shows its " + item.getResources().getResourceEntryName(id), !item.findViewById(id).isShown());
			}
		}
	}

	/** The plain Views (no text, no picture) in the row. */
	private static java.util.List<View> bareViews(View view, java.util.List<View> found) {
		if (view.getClass() == View.class) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bareViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
