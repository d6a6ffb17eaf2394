package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.R;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the settings screens from the start, with the account added: the inbox's drawer,
 * its "manage accounts" row, the account's menu ("Account settings"), and there "Global settings".
 */
public final class SettingsSteps {
	private SettingsSteps() {
	}

	/** The account's settings screen, reached from the inbox's drawer. */
	public static ActivityController<AccountPreferencesActivity> openAccountSettings(GreenMail server) throws Exception {
		AccountSteps.addAccount(server);
		return openAccountSettings(AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
				MessagesHostActivity.class));
	}

	/** The same from the start's inbox, already open. */
	public static ActivityController<AccountPreferencesActivity> openAccountSettings(MessagesHostActivity host) {
		ShadowLooper.idleMainLooper();
		ListView drawer = (ListView) host.findViewById(R.id.left_drawer_list);
		int manage = drawer.getAdapter().getCount() - 1;
		drawer.performItemClick(null, manage, -1);
		ManageAccountsActivity accounts = AccountSteps.follow(host, ManageAccountsActivity.class);
		accounts.getWindow().getDecorView().findViewById(R.id.overflow_button).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 59);
		return follow(accounts, AccountPreferencesActivity.class);
	}

	/** The global settings screen, through the account settings' "Global settings" entry. */
	public static ActivityController<GlobalPreferencesActivity> openSettings(GreenMail server) throws Exception {
		return openSettings(openAccountSettings(server).get());
	}

	/** The global settings screen from the account's settings screen. */
	public static ActivityController<GlobalPreferencesActivity> openSettings(AccountPreferencesActivity account) {
		click(account, "global_settings");
		return follow(account, GlobalPreferencesActivity.class);
	}

	/**
	 * The screen of that type that the screen started (or, started from a context without its own
	 * task, the application), past the screens shown beside it on a first open (release notes).
	 */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Picks the entry of that title in a settings list as a tap on its row does. */
	@SuppressWarnings("deprecation")
	public static void clickTitled(PreferenceActivity screen, String title) {
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) instanceof android.preference.Preference
					&& title.equals(String.valueOf(((android.preference.Preference) items.getItem(i)).getTitle()))) {
				click(screen, ((android.preference.Preference) items.getItem(i)).getKey());
				return;
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Picks the entry of that key in a settings list as a tap on its row does. */
	@SuppressWarnings("deprecation")
	public static void click(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == screen.findPreference(key)) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no entry " + key);
	}
}
