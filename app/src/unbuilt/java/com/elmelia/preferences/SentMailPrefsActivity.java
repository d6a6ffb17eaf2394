/*
 * Screen for how sent mail is kept for an account: on the phone, in a server folder, or both. In
 * MODE_FROM_EMAIL the account selector is hidden and the given address is used. In
 * MODE_FROM_ACCOUNT a spinner lists local accounts after a leading null entry. trace reloads the
 * form for an address and puts it in the RESULT_OK data. A folder picked in the browser is saved
 * at once, and saveSentSettings writes the checkboxes and that folder into the loaded
 * AccountPreferences.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AccountAddresses;
import com.elmelia.ChoiceDialogs;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.models.AccountInfo;

import java.util.ArrayList;

public class SentMailPrefsActivity extends MdActivity {
	/**
	 * Launch extras: name holds the email address and value holds the mode.
	 */
	private NameValue launchParams = new NameValue();
	private FormViewHolder views = new FormViewHolder();
	private SpinnerAdapter accountsAdapter;
	private ArrayList<CharSequence> accountNameLabels;
	private AccountPreferences accountPreferences;
	/**
	 * Set only from the folder browser's result, request code 6.
	 */
	private String selectedFolderPath;
	private String selectedFolderName;
	ArrayList<String> accountNames;
	public final static int MODE_FROM_EMAIL = 1;
	public final static int MODE_FROM_ACCOUNT = 2;

	public static void startForEmail(Context context, String email) {
		Intent intent = new Intent(context, SentMailPrefsActivity.class);
		intent.putExtra("Mode", MODE_FROM_EMAIL);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	public static void startForAccount(Activity activity, AccountInfo account) {
		Intent intent = new Intent(activity, SentMailPrefsActivity.class);
		intent.putExtra("Mode", MODE_FROM_ACCOUNT);
		intent.putExtra("Email", account.email);
		// Started for a result with request code 18, so the caller can read the AccountToReuse
		// extra that trace sets.
		activity.startActivityForResult(intent, 18);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		ActivityLayoutHelper.apply(this);
		try {
			setContentView(LayoutIds.sent_mail_prefs);

			readIntent();
			findViews();
			bindListeners();

			// A missing Mode extra counts as MODE_FROM_EMAIL, because readIntent uses it as the
			// default.
			if (launchParams.value == MODE_FROM_EMAIL) {
				views.root.setVisibility(View.GONE);
			} else {
				accountNames = buildAccountList();
				accountNameLabels = ChoiceDialogs.toCharSequences(accountNames);
				accountsAdapter = ViewUtils.createSpinnerAdapter(this, accountNameLabels);
				views.spinner.setAdapter(accountsAdapter);

				// Spinner positions match accountNames, and indexOf finds the null entry at 0 when
				// no address was given.
				int i = accountNames.indexOf(launchParams.name);
				views.spinner.setSelection(i);
			}

			// Runs after the spinner setup. updateFolderFields then matches the folder controls to
			// the server box that loadAccount just set.
			this.loadAccount(launchParams.name);
			updateFolderFields();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private ArrayList<String> buildAccountList() {
		ArrayList<String> list = AccountAddresses.getLocalAccounts();
		// The leading null is the no-account choice; loadAccount handles a null address by
		// disabling the account fields.
		list.add(0, null);
		return list;
	}

	/**
	 * The previous account is cleared first, so a null address leaves accountPreferences null and
	 * saveSentSettings then writes nothing.
	 */
	private void loadAccount(String email) {
		accountPreferences = null;

		if (email != null) {
			accountPreferences = AccountPreferences.load(email);
		}

		if (accountPreferences != null) {
			views.firstCheckBox.setChecked(accountPreferences.saveSentOnPhone);
			views.secondCheckBox.setChecked(accountPreferences.hasSentFolder());
			views.editText.setText(accountPreferences.sentName);
			setAccountFieldsEnabled(true);
		} else {
			setAccountFieldsEnabled(false);
		}

	}

	/**
	 * Covers the two checkboxes and the folder text. The browse button follows only the server
	 * box, through setFolderFieldsEnabled.
	 */
	private void setAccountFieldsEnabled(boolean b) {
		views.firstCheckBox.setEnabled(b);
		views.editText.setEnabled(b);
		views.secondCheckBox.setEnabled(b);
	}

	private void readIntent() {
		Intent intent = this.getIntent();
		this.launchParams.name = intent.getStringExtra("Email");
		this.launchParams.value = intent.getIntExtra("Mode", MODE_FROM_EMAIL);
	}

	private void findViews() {
		views.root = findViewById(ViewIds.accounts_container);
		views.spinner = (Spinner) findViewById(ViewIds.accounts);
		views.firstCheckBox = (CheckBox) findViewById(ViewIds.save_on_phone);
		views.secondCheckBox = (CheckBox) findViewById(ViewIds.save_on_server);
		views.editText = (EditText) findViewById(ViewIds.server_folder);
		views.button = (Button) findViewById(ViewIds.browse_on_server);
	}

	private void bindListeners() {
		views.spinner.setOnItemSelectedListener(new SentMailItemSelectedListener(this));
		views.firstCheckBox.setOnClickListener(new SentMailPrefsUpdateClickListener(this));
		views.secondCheckBox.setOnClickListener(new SentMailPrefsApplyClickListener(this));
		views.button.setOnClickListener(new SentMailPrefsResetClickListener(this));
	}

	/**
	 * Reloads the form for the address and records it as AccountToReuse in the result. A null
	 * address disables the fields and puts a null extra.
	 */
	protected void trace(String email) {
		loadAccount(email);
		Intent intent = getIntent();
		intent.putExtra("AccountToReuse", email);
		this.setResult(RESULT_OK, intent);
	}

	/**
	 * The browse button and the folder text are enabled only while save-on-server is checked.
	 */
	final void updateFolderFields() {
		boolean saveOnServer = views.secondCheckBox.isChecked();
		setFolderFieldsEnabled(saveOnServer);
	}

	private void setFolderFieldsEnabled(boolean b) {
		views.button.setEnabled(b);
		views.editText.setEnabled(b);
	}

	final void openFolderBrowser() {
		launchFoldersList(6);
	}

	private void launchFoldersList(int requestCode) {
		// Reads accountPreferences.email, so an account must be loaded first. Browsing starts at
		// the root path.
		FoldersListActivity.startForResult(this, requestCode, accountPreferences.email, "/", 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, and only request 6, the folder browser, is
		// handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6: {
				String folderName = data.getStringExtra("Path");
				String name = data.getStringExtra("Name");
				selectedFolderPath = folderName;
				selectedFolderName = name;
				views.editText.setText(name);
				// The pick is saved immediately, not when the screen is left.
				saveSentSettings();
				Toaster.showToast(Strings.sentFolderSaved());
				break;
			}
			}
		}
	}

	final void saveSentSettings() {
		if (accountPreferences == null) {
			return;
		}

		boolean saveOnPhone = views.firstCheckBox.isChecked();
		accountPreferences.saveSentOnPhone = saveOnPhone;

		boolean saveOnServer = views.secondCheckBox.isChecked();

		// Unchecking the server box clears both the folder path and the folder name. Checking it
		// stores the last folder picked in this screen.
		if (saveOnServer) {
			accountPreferences.sentFolder = selectedFolderPath;
			accountPreferences.sentName = selectedFolderName;
		} else {
			accountPreferences.sentFolder = null;
			accountPreferences.sentName = null;
		}

		accountPreferences.save();
	}
}
