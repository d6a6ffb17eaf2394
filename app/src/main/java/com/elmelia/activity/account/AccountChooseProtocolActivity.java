/*
 * Lets the user pick a mail protocol and forwards the email and password it was started with to
 * the matching manual setup screen. start puts the credentials in intent extras, onCreate reads
 * them back and binds one click listener per protocol button, and those listeners call
 * startProtocolSetup, which launches the chosen setup screen for result. When that screen reports
 * success, this activity passes RESULT_OK to its own caller and closes.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;

public class AccountChooseProtocolActivity extends MdActivity {

	/**
	 * Request code for every setup screen launched from startProtocolSetup; onActivityResult only
	 * reacts to results that carry this code.
	 */
	static final int REQUEST_MANUAL_SETUP = 1;

	private SetupButtons buttons = new SetupButtons();
	/**
	 * Holds the email in first and the password in second, as read by readIntentExtras and passed
	 * unchanged to each setup screen.
	 */
	private StringPair credentials = new StringPair();

	/**
	 * Starts AccountChooseProtocolActivity
	 *
	 * @param parent parent activity
	 * @param request request id
	 * @param email email address
	 * @param password password
	 */
	public static void start(Activity parent, int request, String email, String password) {
		Intent intent = new Intent(parent, AccountChooseProtocolActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Password", password);
		parent.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so it is in place when the
		// layout is inflated.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.account_manual_setup_1);
		ActivityLayoutHelper.applyLayout(this);

		// Any exception from reading extras or binding buttons is caught here and handed to
		// ErrorActivity.a with this activity instead of escaping onCreate.
		try {
			readIntentExtras();
			bindButtons();
		} catch (Exception e) {
			ErrorActivity.a(this, e);
		}
	}

	private void bindButtons() {
		buttons.imapButton = (Button) findViewById(ViewIds.imap_button);
		buttons.pop3Button = (Button) findViewById(ViewIds.pop3_button);
		buttons.webdavButton = (Button) findViewById(ViewIds.webdav_button);
		buttons.ewsButton = (Button) findViewById(ViewIds.ews_button);
		buttons.outlook365Button = (Button) findViewById(ViewIds.outlook365_button);

		buttons.imapButton.setOnClickListener(new ChooseImapListener(this));
		buttons.pop3Button.setOnClickListener(new ChoosePop3Listener(this));
		buttons.webdavButton.setOnClickListener(new WebDavProtocolClickListener(this));
		buttons.ewsButton.setOnClickListener(new EwsProtocolClickListener(this));
		buttons.outlook365Button.setOnClickListener(new Outlook365ProtocolClickListener(this));
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		credentials.first = intent.getStringExtra("Email");
		credentials.second = intent.getStringExtra("Password");
	}

	/**
	 * Each protocol gets its own setup screen except IMAP and POP3, which share
	 * AccountManualSetupActivity with the protocol passed as an extra; a protocol matching no
	 * branch starts nothing.
	 */
	void startProtocolSetup(ProtocolType protocol) {
		if (protocol == ProtocolType.WebDav) {
			AccountManualSetupExchangeActivity.startManualSetupForResult(this, REQUEST_MANUAL_SETUP, credentials.first, credentials.second);
		} else if (protocol == ProtocolType.Ews) {
			AccountManualSetupEwsActivity.startForResult(this, REQUEST_MANUAL_SETUP, credentials.first, credentials.second);
		} else if (protocol == ProtocolType.Outlook365) {
			AccountManualSetupOffice365Activity.startForResult(this, REQUEST_MANUAL_SETUP, credentials.first, credentials.second);
		} else if (protocol == ProtocolType.Imap) {
			AccountManualSetupActivity.startAddAccount(this, REQUEST_MANUAL_SETUP, credentials.first, credentials.second, ProtocolTypes.imapProtocol);
		} else if (protocol == ProtocolType.Pop3) {
			AccountManualSetupActivity.startAddAccount(this, REQUEST_MANUAL_SETUP, credentials.first, credentials.second, ProtocolTypes.pop3Protocol);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for REQUEST_MANUAL_SETUP counts; a cancel leaves this screen
		// open so another protocol can be chosen.
		boolean accountSetupFinished = requestCode == REQUEST_MANUAL_SETUP && resultCode == RESULT_OK;
		if (accountSetupFinished) {
			// Setting RESULT_OK before finishing passes the success on to the activity that called
			// start.
			setResult(RESULT_OK);
			finish();
		}
	}
}
