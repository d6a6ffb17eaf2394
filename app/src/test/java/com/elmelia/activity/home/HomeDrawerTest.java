package com.elmelia.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkHelper;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With an account, the start opens its inbox; the drawer there lists the account (accounts
 * tab) and the inbox bookmark (bookmarks tab), and picking either opens that folder's list.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class HomeDrawerTest {
	private static final String INBOX = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
	private GreenMail server;

	@Before
	public void startServer() throws ReflectiveOperationException {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/** Picks the drawer row of the account's kind (account or bookmark); returns the screen it opens. */
	private static Intent pick(MessagesHostActivity host, ListView list, Class<?> type) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String email = item instanceof AccountItem ? ((AccountItem) item).getEmail()
					: item instanceof Bookmark ? ((Bookmark) item).email : null;
			if (type.isInstance(item) && "ann@example.test".equals(email)) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return shadowOf(host).getNextStartedActivity();
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " row in the drawer");
	}

	private static List<ImageView> icons(View view, List<ImageView> into) {
		if (view instanceof ImageView) {
			into.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				icons(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	@Test
	public void drawerListsAccountAndBookmarkAndOpensThem() throws Exception {
		AccountSteps.addAccount(server);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity host = AccountSteps.follow(start, MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) host.findViewById(R.id.left_drawer_list);

		Intent opened = pick(host, list, AccountItem.class);
		assertEquals(MessagesHostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("ann@example.test", opened.getStringExtra("Email"));
		assertEquals(INBOX, opened.getStringExtra("Path"));

		// The inbox bookmarked as the bookmarks screen does; the drawer's bookmarks tab shows it.
		BookmarkHelper.addBookmark("ann@example.test", INBOX, "Inbox");
		ShadowLooper.idleMainLooper();
		icons(host.findViewById(R.id.left_drawer_tabs), new ArrayList<ImageView>()).get(DrawerTabs.BOOKMARKS_TAB).performClick();
		opened = pick(host, list, Bookmark.class);
		assertEquals("ann@example.test", opened.getStringExtra("Email"));
		assertEquals(INBOX, opened.getStringExtra("Path"));
	}

	/**
	 * The bookmarks tab's "Manage bookmarks" row opens the bookmarks manager; each row's More
	 * (beside its name) opens its menu, the default bookmarks of all accounts (no email) too.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void bookmarksManagerOpensEachRowsMenu() throws Exception {
		AccountSteps.addAccount(server);
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		while (shadowOf(host).getNextStartedActivity() != null) {
		}
		icons(host.findViewById(R.id.left_drawer_tabs), new ArrayList<ImageView>()).get(DrawerTabs.BOOKMARKS_TAB).performClick();
		ListView drawer = (ListView) host.findViewById(R.id.left_drawer_list);
		drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, -1);
		com.elmelia.activity.ManageBookmarksActivity manager = AccountSteps.follow(host, com.elmelia.activity.ManageBookmarksActivity.class);
		ShadowLooper.idleMainLooper();
		Screens.draw(manager.getWindow().getDecorView());
		ListView rows = com.elmelia.activity.messageactivity.MessageSteps.find(manager.getWindow().getDecorView(), ListView.class);
		assertTrue(rows.getChildCount() > 1);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			View more = row.findViewById(R.id.overflow_button);
			if (more == null || more.getVisibility() != View.VISIBLE) {
				continue;
			}
			int[] name = new int[2], button = new int[2];
			row.findViewById(R.id.title).getLocationInWindow(name);
			more.getLocationInWindow(button);
			assertTrue("More beside the name", button[0] > name[0] && button[1] <= name[1] && name[1] < button[1] + more.getHeight());
			Screens.tap(more);
			android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu != null && menu.isShowing());
			menu.dismiss();
		}
	}

	/**
	 * With two accounts, the drawer that the home button opens, drawn at 360x640, shows each account
	 * row's colour mark (in its colour) beside its name, and each account's bookmark's on the bookmarks
	 * tab; the last row says "Manage accounts..." (or "Manage bookmarks...") alone.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void drawerAccountRowsShowTheirColourMarks() throws Exception {
		AccountSteps.addAccount(server);
		AccountSteps.addAccount(server, "bob@example.test");
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		for (int i = 0; i < 40; i++) {
			Screens.draw(host.getWindow().getDecorView());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		ListView list = (ListView) host.findViewById(R.id.left_drawer_list);
		assertTrue(colourMarks(list, R.id.manage_accounts, R.id.display_name) >= 2);
		// the bookmarks tab: each account's inbox bookmark shows its account's mark too
		BookmarkHelper.addBookmark("ann@example.test", INBOX, "Inbox");
		BookmarkHelper.addBookmark("bob@example.test", INBOX, "Inbox");
		ShadowLooper.idleMainLooper();
		icons(host.findViewById(R.id.left_drawer_tabs), new ArrayList<ImageView>()).get(DrawerTabs.BOOKMARKS_TAB).performClick();
		Screens.draw(list);
		ShadowLooper.idleMainLooper();
		assertTrue(colourMarks(list, R.id.manage_bookmarks, R.id.name) >= 2);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/**
	 * The drawer's rows drawn: each of an account's shows its colour mark in its colour (on the row's background); the
	 * last row shows its words (the manager's) and not the row's name. The count of marks.
	 */
	private static int colourMarks(ListView list, int last, int name) {
		Bitmap screen = Screens.draw(list);
		int marks = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (list.getFirstVisiblePosition() + i == list.getAdapter().getCount() - 1) {
				Screens.assertShown("the manager's row", row.findViewById(last));
				assertTrue(!row.findViewById(name).isShown());
				continue;
			}
			View mark = row.findViewById(R.id.color_mark);
			if (mark.getVisibility() != View.VISIBLE) { // a row of no account's (the combined bookmarks)
				continue;
			}
			Screens.assertShown("the colour mark", mark);
			int background = Screens.colourAt(screen, row, row.getWidth() - 1, 1);
			int expected = android.support.v4.graphics.ColorUtils.compositeColors(((android.graphics.drawable.ColorDrawable) mark.getBackground()).getColor(), background);
			int drawn = Screens.colourAt(screen, mark, mark.getWidth() / 2, mark.getHeight() / 2);
			assertTrue("the mark's colour drawn", Math.abs(android.graphics.Color.red(expected) - android.graphics.Color.red(drawn)) <= 2
					&& Math.abs(android.graphics.Color.green(expected) - android.graphics.Color.green(drawn)) <= 2
					&& Math.abs(android.graphics.Color.blue(expected) - android.graphics.Color.blue(drawn)) <= 2);
			marks++;
		}
		return marks;
	}

	/**
	 * The action bar's home button opens the drawer (its slide drawn frame by frame); the options
	 * menu is then the main menu, whose diagnostics (101), bug report (99) and sort (88) open theirs,
	 * and the recent tab lists the inbox the start opened.
	 */
	@Test
	public void homeButtonOpensDrawerWithMainMenuAndRecentFolder() throws Exception {
		AccountSteps.addAccount(server);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity host = AccountSteps.follow(start, MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();

		host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			host.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));

		RoboMenu menu = new RoboMenu(host);
		host.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(99));
		host.onOptionsItemSelected(menu.findItem(101));
		assertEquals("com.elmelia.activity.FaqActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.onOptionsItemSelected(menu.findItem(99));
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
		host.onOptionsItemSelected(menu.findItem(88));
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ListView list = (ListView) host.findViewById(R.id.left_drawer_list);
		icons(host.findViewById(R.id.left_drawer_tabs), new ArrayList<ImageView>()).get(DrawerTabs.RECENT_TAB).performClick();
		assertEquals(INBOX, pick(host, list, Bookmark.class).getStringExtra("Path"));
		// the frames the slide left scheduled run now, not in the next test
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
