package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountsCache;
import com.elmelia.parsing.MailUtils;

/**
 * Notification target with no UI of its own. It always finishes, after forwarding to a folder or
 * the home screen, or after forwarding nothing.
 */
public class NotificationActivity extends Activity {

	// keys of intents
	private static final String EMAIL = "Email";
	private static final String FULL_PATH = "Path";
	private static final String FOLDER_DISPLAY_NAME = "Name";

	private StringsHolder intentData = new StringsHolder();

	/**
	 * Creates intent for opening the specified folder of the account.
	 *
	 * @param accountEmail    email of the account. If null, the home activity is opened.
	 * @param destFolderPath  full name of the folder to open.
	 * @param destFolderName0 display name of the folder.
	 * @return {@link android.content.Intent }
	 */
	static public Intent createIntent(Context context, String accountEmail, String destFolderPath, String destFolderName0) {
		Intent intent = new Intent(context, NotificationActivity.class);
		intent.putExtra(EMAIL, accountEmail);
		intent.putExtra(FULL_PATH, destFolderPath);
		intent.putExtra(FOLDER_DISPLAY_NAME, destFolderName0);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get intent params
		readIntentExtras();

		// determine what to do (how to process this notification)
		if (intentData.first != null) {
			// Nothing is opened if there are no accounts, or if this is the combined inbox with a
			// single account. The same holds if the notified account no longer exists.
			AccountsCache m = ServiceLocator.get(AccountsCache.class);
			int accountCount = m.getCount();

			if (accountCount == 0) {
				finish();
				return;
			}

			if (MailUtils.isCombinedInbox(intentData.first) && accountCount == 1) {
				// case when user have only one account and uses combined inbox
				finish();
				return;
			}

			if (m.getAccountByEmail(intentData.first) == null) {
				finish();
				return;
			}
		}

		// A null email opens the home screen instead of a folder.
		if (intentData.first != null) {
			// create new intent with new params
			Intent intent = MessagesHostActivity.createIntent(this, intentData.first, intentData.second, intentData.third, false);
			// CLEAR_TOP reuses an existing instance of the target and drops activities stacked
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Intent intent = StartActivity.createIntent(this);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		finish();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		intentData.first = intent.getStringExtra(EMAIL);
		intentData.second = intent.getStringExtra(FULL_PATH);
		intentData.third = intent.getStringExtra(FOLDER_DISPLAY_NAME);
	}
}
