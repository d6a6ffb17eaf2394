/*
 * A launch router activity. It applies the theme, reads the "Force" extra, and then sends the user
 * to the EULA screen, the stored default account, the first configured account or the no-accounts
 * screen. It calls finish() on every path.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class StartActivity extends MdActivity {

	private LaunchOptions options = new LaunchOptions();

	public static void start(Context context) {
		CommonHelpers.startActivity(context, StartActivity.class);
	}

	/**
	 * Marks the mailbox as entered before opening the messages host on the fixed folder key, using
	 * the inbox display name.
	 */
	private void openAccount(String email) {
		AppHelper.enterMailbox(email);

		String folderPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		String folderDisplayName = Strings.getInboxName();

		MessagesHostActivity.startDefaultAccount(this, email, folderPath, folderDisplayName);
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, StartActivity.class);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing extra keeps the default of false.
		options.forceOpen = intent.getBooleanExtra("Force", options.forceOpen);
	}

	private boolean isEulaAccepted() {
		return Preferences.getInstance().isEulaAccepted();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, so it is in place when the activity
		// initialises.
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		readIntentExtras();

		if (!isEulaAccepted()) {
			EulaActivity.start(this);
			finish();
			return;
		}

		// Force skips the stored default account; a null default also falls through to the account
		// list.
		if (!options.forceOpen) {
            DefaultAccountTracker defaultAccountTracker = ServiceLocator.getService(DefaultAccountTracker.class);
            String defaultAccount = defaultAccountTracker.getDefaultAccount();
            if (defaultAccount != null) {
                openAccount(defaultAccount);
                finish();
                return;
            }
        }

		List<String> accounts = AccountUtils.getAccountEmails();
		// A null or empty list opens the no-accounts screen; otherwise the first email is opened.
		if (CommonHelpers.isNullOrEmptyList(accounts)) {
			NoAccountsActivity.start(this);
		} else {
			String primaryAccount = CommonHelpers.firstOrNull(accounts);
			openAccount(primaryAccount);
		}
		finish();
	}

	static class LaunchOptions {
		public boolean forceOpen = false;
	}

}
