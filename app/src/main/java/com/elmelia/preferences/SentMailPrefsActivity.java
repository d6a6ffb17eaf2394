/*
 * Edits where an account's sent mail is kept: on the phone, in a server folder, or both. It opens
 * either for one fixed address or with a spinner of Gmail accounts plus a leading "none" entry.
 * loadAccount fills the checkboxes and the folder field from AccountPreferences. Each checkbox
 * click, and each folder picked through FoldersListActivity (request 6), writes the preferences
 * back at once with saveAccount. When an account is picked from the spinner, its address is
 * returned to the caller as the "AccountToReuse" result.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.CrashReports;
import com.elmelia.Strings;
import com.elmelia.AccountUtils;
import com.elmelia.ThemeHelper;
import com.elmelia.ErrorMessages;
import com.elmelia.models.AccountInfo;

import java.util.List;

public class SentMailPrefsActivity extends MdActivity {

	// ui
	private Views views = new Views();
	/**
	 * In select mode, the spinner positions match this list one to one. Index 0 is null and stands
	 * for no account.
	 */
	List<String> accountIds;
	private List<CharSequence> accountNames;
	private SpinnerAdapter accountAdapter;
	private AccountPreferences accountPrefs;
	private IntentState intentState = new IntentState();

	/**
	 * The last folder loaded or picked. It is written to the preferences only while the
	 * save-on-server box is checked.
	 */
	private String sentFolderPath;
	private String sentFolderName;

	public static final int MODE_ACCOUNT_FIXED = 1;
	public static final int MODE_ACCOUNT_SELECT = 2;

	static class IntentState {
		public String email;
		public int mode;
	}

	static class Views {
		public View accountsContainer;
		public Spinner accountsSpinner;
		public CheckBox saveOnPhone;
		public CheckBox saveOnServer;
		public EditText serverFolder;
		public Button browseButton;
	}

	private void browseFolders(int requestCode) {
		FoldersListActivity.launchForResult(this, requestCode, accountPrefs.email, "/", 1);
	}

	/**
	 * Opens the screen in select mode. Request code 18 lets the caller read the chosen address
	 * from the result.
	 */
	public static void startForAccount(Activity owner, AccountInfo account) {
		Intent activityIntent = new Intent(owner, SentMailPrefsActivity.class);
		activityIntent.putExtra("Mode", MODE_ACCOUNT_SELECT);
		activityIntent.putExtra("Email", account.accountToReuse);
		owner.startActivityForResult(activityIntent, 18);
	}

	public static void startForNewAccount(Context context, String email) {
		Intent activityIntent = new Intent(context, SentMailPrefsActivity.class);
		activityIntent.putExtra("Mode", MODE_ACCOUNT_FIXED);
		activityIntent.putExtra("Email", email);
		context.startActivity(activityIntent);
	}

	/**
	 * The null at index 0 makes spinner position 0 mean "none". onAccountSelected then receives
	 * null for that position.
	 */
	private List<String> loadAccountIds() {
		List<String> accountIds = AccountUtils.getGmailAccounts();
		accountIds.add(0, null); // no account.
		return accountIds;
	}

	/**
	 * Browsing is enabled only when the controls are enabled and the save-on-server box is
	 * checked.
	 */
	private void setSentControlsEnabled(boolean enabled) {
		views.saveOnPhone.setEnabled(enabled);
		setBrowseEnabled(enabled && views.saveOnServer.isChecked());
		views.saveOnServer.setEnabled(enabled);
	}

	private void setBrowseEnabled(boolean enabled) {
		views.browseButton.setEnabled(enabled);
		views.serverFolder.setEnabled(enabled);
	}

	/**
	 * A null email, or a null result from AccountPreferences.load, leaves accountPrefs null. The
	 * controls are then disabled and saveAccount does nothing.
	 */
	private void loadAccount(String email) {
		accountPrefs = null;
		if (email != null) {
			accountPrefs = AccountPreferences.load(email);
		}
		if (accountPrefs != null) {
			views.saveOnPhone.setChecked(accountPrefs.saveSentOnPhone);
			views.saveOnServer.setChecked(accountPrefs.hasSentFolder());
			views.serverFolder.setText(accountPrefs.sentName);
			sentFolderPath = accountPrefs.sentFolder;
			sentFolderName = accountPrefs.sentName;
			setSentControlsEnabled(true);
		} else {
			setSentControlsEnabled(false);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		intentState.email = intent.getStringExtra("Email");
		intentState.mode = intent.getIntExtra("Mode", MODE_ACCOUNT_FIXED);
	}

	private void bindViews() {
		views.accountsContainer = findViewById(R.id.accounts_container);
		views.accountsSpinner = (Spinner) findViewById(R.id.accounts);
		views.saveOnPhone = (CheckBox) findViewById(R.id.save_on_phone);
		views.saveOnServer = (CheckBox) findViewById(R.id.save_on_server);
		views.serverFolder = (EditText) findViewById(R.id.server_folder);
		views.browseButton = (Button) findViewById(R.id.browse_on_server);
	}

	private void bindListeners() {
		views.accountsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onAccountSelected(accountIds.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		views.saveOnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAccount();
			}
		});

		views.saveOnServer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateBrowseState();
				saveAccount();
			}
		});

		views.browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browseSentFolder();
			}
		});
	}

	void updateBrowseState() {
		setBrowseEnabled(views.saveOnServer.isChecked());
	}

	void browseSentFolder() {
		browseFolders(6);
	}

	/**
	 * Unchecking the server box clears both the folder path and its name. Checking it stores the
	 * last loaded or picked folder.
	 */
	void saveAccount() {
		if (accountPrefs != null) {
			accountPrefs.saveSentOnPhone = views.saveOnPhone.isChecked();

			if (views.saveOnServer.isChecked()) {
				accountPrefs.sentFolder = sentFolderPath;
				accountPrefs.sentName = sentFolderName;
			} else {
				accountPrefs.sentFolder = null;
				accountPrefs.sentName = null;
			}
			accountPrefs.save();
		}
	}

	/**
	 * Loads the chosen account and returns its address under "AccountToReuse", with RESULT_OK.
	 * Choosing "none" returns null.
	 */
	protected void onAccountSelected(String email) {
		loadAccount(email);

		Intent data = getIntent();
		data.putExtra("AccountToReuse", email);
		setResult(RESULT_OK, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful folder pick with request 6 is handled. The picked folder is saved
		// right away and a "saved" message is shown.
		if (resultCode == RESULT_OK) {
			if (requestCode == 6) {
				String path = data.getStringExtra("Path");
				String name = data.getStringExtra("Name");

				sentFolderPath = path;
				sentFolderName = name;
				views.serverFolder.setText(name);

				saveAccount();

				String message = Strings.saved();
				ErrorMessages.show(message);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, so it is in place when the activity is
		// created. Any setup failure below is shown through ErrorActivity instead of being thrown.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		CrashReports.sendPendingReport(this);
		
		try {
			setContentView(R.layout.sent_mail_prefs);
			readIntent();
			bindViews();
			bindListeners();

			if (intentState.mode == MODE_ACCOUNT_FIXED) {
				// hide accounts spinner
				views.accountsContainer.setVisibility(View.GONE);
			} else {
				// show accounts spinner
				accountIds = loadAccountIds();
				accountNames = CollectionUtils.toCharSequenceList(accountIds);
				accountNames.set(0, getString(R.string.none)); // the "no account" entry's row needs a label
				accountAdapter = MessageViewUtils.createSpinnerAdapter(this,
						accountNames);
				views.accountsSpinner.setAdapter(accountAdapter);
				// If the intent carries no email, indexOf(null) finds the leading null, so the
				// spinner starts on "none".
				int accountIndex = accountIds.indexOf(intentState.email);
				views.accountsSpinner.setSelection(accountIndex);
			}
			// The account is loaded from the intent in both modes. updateBrowseState then sets the
			// browse controls from the checkbox state.
			loadAccount(intentState.email);

			updateBrowseState();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}
}
