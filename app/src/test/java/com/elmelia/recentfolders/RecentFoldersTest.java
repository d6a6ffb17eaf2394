/*
 * Drives the app from its start screen to the folders screen and opens two server mailboxes in
 * turn. After each open it reads the drawer's Recent tab by tapping that tab's icon and collecting
 * the Bookmark names behind the drawer list. The setup adds the account and creates both mailboxes
 * on GreenMail before any screen opens. Each open returns the inbox host that the chosen folder
 * opens, so calls can be chained. recentTab reads the tab right after the home button, or after
 * drawing frames until the drawer has settled.
 */
package com.elmelia.recentfolders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FolderItem;
import com.elmelia.activity.folderslist.FolderListTab;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.folderslist.FoldersListFragment;
import com.elmelia.activity.home.DrawerTabs;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.Bookmark;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Folders opened from the folders screen are listed on the drawer's Recent tab, newest first
 * (its list follows RecentFolderCache's changes, before the drawer has settled open), and still
 * after the app's restart, where the start's inbox comes first.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class RecentFoldersTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		// Both mailboxes must exist on the server before the folders screen loads, because open
		// waits for their rows to appear.
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		GreenMailUser ann = server.getManagers().getUserManager().getUser("ann@example.test");
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		server.getManagers().getImapHostManager().createMailbox(ann, "Receipts");
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/** Opens the folder from the folders screen that the host's location opens. */
	private static MessagesHostActivity open(MessagesHostActivity host, final String name) throws Exception {
		// Runs any pending main-thread work before the action bar's location is tapped.
		ShadowLooper.idleMainLooper();
		((View) host.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		Intent opened;
		// Skips any other screens the host started, up to the folders screen's intent; the loop
		// expects that intent to be among them.
		do {
			opened = shadowOf(host).getNextStartedActivity();
		} while (!FoldersListActivity.class.getName().equals(opened.getComponent().getClassName()));
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, opened).setup().get();
		// The Folders tab's fragment is found by the id 1000 plus FolderListTab.Folders' ordinal.
		final FoldersListFragment tab = (FoldersListFragment) folders.getSupportFragmentManager()
				.findFragmentById(1000 + FolderListTab.Folders.ordinal());
		final ListView rows = (ListView) tab.getView().findViewById(android.R.id.list);
		// Folder rows load asynchronously, so this waits for the named row before looking up its
		// position.
		MessageSteps.waitFor("folder " + name, () -> rowOf(rows, name) >= 0);
		int row = rowOf(rows, name);
		// Clicks with the row's own view so the list's item listener gets a real view, position
		// and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return AccountSteps.follow(folders, MessagesHostActivity.class);
	}

	/**
	 * Returns the first row whose FolderItem name equals name, or -1; every adapter item is cast
	 * to FolderItem.
	 */
	private static int rowOf(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(((FolderItem) rows.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The names on the drawer's Recent tab, tapped as the drawer slides in from the home button, or
	 * once it has settled open (which reloads the drawer's lists).
	 */
	private static List<String> recentTab(MessagesHostActivity host, boolean settled) {
		ShadowLooper.idleMainLooper();
		// Acts as the home button, which slides the drawer in.
		host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// Only when settled: draws the window and advances the main looper 20 ms, up to 40 times
		// (800 ms of simulated time), so the drawer finishes opening; otherwise the tab is read
		// mid-slide.
		for (int i = 0; settled && i < 40; i++) {
			host.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Collects the ImageViews under the tab strip depth-first in layout order and taps the one
		// at DrawerTabs.RECENT_TAB, so that index must match the icons' order.
		icons(host.findViewById(R.id.left_drawer_tabs), new ArrayList<ImageView>()).get(DrawerTabs.RECENT_TAB).performClick();
		ShadowLooper.idleMainLooper();
		ListAdapter rows = ((ListView) host.findViewById(R.id.left_drawer_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((Bookmark) rows.getItem(i)).name);
		}
		return names;
	}

	/**
	 * Pre-order walk that appends each ImageView found and recurses only into ViewGroups.
	 */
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

	/**
	 * Launches the start screen and follows it to the inbox host it opens.
	 */
	private static MessagesHostActivity start() {
		return AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
	}

	@Test
	public void openedFoldersAreListedOnTheDrawersRecentTab() throws Exception {
		// Opens Projects, then Receipts, from the hosts that follow; the start's Inbox was opened
		// first, so newest first gives Receipts, Projects, Inbox.
		MessagesHostActivity host = open(open(start(), "Projects"), "Receipts");
		assertEquals(Arrays.asList("Receipts", "Projects", "Inbox"), recentTab(host, false));

		// After the restart, start() opens the inbox again, which puts it first, ahead of the two
		// folders kept from before.
		AccountSteps.restartApplication();
		assertEquals(Arrays.asList("Inbox", "Receipts", "Projects"), recentTab(start(), true));
	}
}
