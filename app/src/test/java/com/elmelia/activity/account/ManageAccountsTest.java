package com.elmelia.activity.account;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountsCache;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's "manage accounts" list: an account removed there leaves the app (the start offers
 * no account, the 002 classes' AccountsCache has it no more), and one added after the list was
 * first shown is listed; with one account, the list's "Add account" opens the account setup.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class ManageAccountsTest {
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
	public void removedAccountLeavesTheAppAndAnAddedOneIsListed() throws Exception {
		AccountSteps.addAccount(server);
		ManageAccountsActivity accounts = openAccounts();
		// The 002 classes' view of the accounts (AccountsCache), asked for before the list changes.
		AccountsCache cache = ServiceLocator.get(AccountsCache.class);
		assertNotNull(cache.getAccountByEmail("ann@example.test"));
		accounts.getWindow().getDecorView().findViewById(R.id.overflow_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 3, 66); // "Remove account"
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
		assertNull(cache.getAccountByEmail("ann@example.test"));

		// The start offers no account now; one is added again from there.
		NoAccountsActivity none = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		AccountSetupActivity basics = AccountSteps.follow(none, AccountSetupActivity.class);
		AccountSteps.type(basics, R.id.account_email, "ann@example.test");
		AccountSteps.type(basics, R.id.account_password, "secret");
		basics.findViewById(R.id.manual_button).performClick();
		AccountSetupChooseProtocolActivity choose = AccountSteps.follow(basics, AccountSetupChooseProtocolActivity.class);
		choose.findViewById(R.id.imap_button).performClick();
		AccountManualSetupImapPop3Activity manual = AccountSteps.follow(choose, AccountManualSetupImapPop3Activity.class);
		((CheckBox) manual.findViewById(R.id.incoming_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.outgoing_ssl)).setChecked(true);
		((CheckBox) manual.findViewById(R.id.use_same_credentials)).setChecked(true);
		AccountSteps.type(manual, R.id.incoming_host, "127.0.0.1");
		AccountSteps.type(manual, R.id.incoming_port, "" + server.getImaps().getPort());
		AccountSteps.type(manual, R.id.outgoing_host, "127.0.0.1");
		AccountSteps.type(manual, R.id.outgoing_port, "" + server.getSmtps().getPort());
		AccountSteps.next(manual);

		assertNotNull(openAccounts().getWindow().getDecorView().findViewById(R.id.overflow_button));
		assertNotNull(cache.getAccountByEmail("ann@example.test"));
	}

	@Test
	public void addAccountInTheListsMenuOpensTheAccountSetup() throws Exception {
		AccountSteps.addAccount(server);
		ManageAccountsActivity accounts = openAccounts();
		RoboMenu menu = new RoboMenu(accounts);
		accounts.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if ("Add account".contentEquals(menu.getItem(i).getTitle())) {
				accounts.onOptionsItemSelected(menu.getItem(i));
			}
		}
		AccountSetupActivity basics = AccountSteps.follow(accounts, AccountSetupActivity.class);
		assertEquals("", ((TextView) basics.findViewById(R.id.account_email)).getText().toString());
	}

	/** The start's inbox, its drawer's last row ("manage accounts"). */
	private static ManageAccountsActivity openAccounts() {
		MessagesHostActivity host = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) host.findViewById(R.id.left_drawer_list);
		drawer.performItemClick(null, drawer.getAdapter().getCount() - 1, -1);
		return AccountSteps.follow(host, ManageAccountsActivity.class);
	}
}
