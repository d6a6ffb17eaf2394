package com.elmelia.sync;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.FolderDatabase;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * J7: the account's refresh on demand (what the inbox list's refresh of a server folder runs)
 * connects to the server and mirrors its folder tree into the app's folder store.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SyncOnDemandTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void refreshFetchesTheServersFoldersIntoTheStore() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser("ann@example.test");
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);

		AppHelper.refreshConnection("ann@example.test", new Runnable() {
			@Override
			public void run() {
			}
		});
		FolderDatabase folders = ServiceLocator.get(FolderDatabase.class);
		for (int i = 0; i < 100 && !folders.listPaths("ann@example.test").contains("Projects"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(folders.listPaths("ann@example.test").toString(), folders.listPaths("ann@example.test").contains("Projects"));
	}
}
