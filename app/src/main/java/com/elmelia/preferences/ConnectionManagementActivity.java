/*
 * Settings screen for one account's connection options: the mode used on Wi-Fi, the mode used
 * otherwise, the sleep behaviour and the check-mail interval in minutes. Values arrive as intent
 * extras, are copied into ConnectionValues in onCreate, shown by updateViews as checked radio
 * buttons, and changed by the radio listeners through setters that call updateViews again.
 * Pressing back runs saveAndFinish, which returns the values as result extras under the same keys
 * only when the interval text passes its IntegerRangeWatcher. If no account matches the email,
 * AppHelper.showDialogAndFinish is called and no views are bound.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.activity.CancelSource;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.checks.MailUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountManager2;

public class ConnectionManagementActivity extends MdActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The extras use the same keys that readIntent reads and saveAndFinish writes back, and the
	 * result reaches the caller's onActivityResult under requestCode.
	 */
	public static void startForResult(Activity activity, String email, int requestCode,
			int wifiMode, int connectionMode, int sleepMode, int checkMailInterval) {
		Intent intent = new Intent(activity, ConnectionManagementActivity.class);

		intent.putExtra("Email", email);
		intent.putExtra("RequestCode", requestCode);

		intent.putExtra("ConnectionModeOnWifi", wifiMode);
		intent.putExtra("ConnectionMode", connectionMode);
		intent.putExtra("SleepMode", sleepMode);
		intent.putExtra("CheckMailInterval", checkMailInterval);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * No mode or interval extras are given here, so readIntent keeps the IntentState defaults of
	 * 0 for the modes and uses -1 for the interval.
	 */
	public static void start(Context context, String email) {
		Intent intent = new Intent(context, ConnectionManagementActivity.class);

		intent.putExtra("Email", email);

		context.startActivity(intent);
	}

	/**
	 * Raw extras as received; filled once by readIntent and only read afterwards.
	 */
	private IntentState intentState = new IntentState();

	static class IntentState {

		public String email;
		public int requestCode;

		public int checkMailIntervalExtra;
		public int wifiModeExtra;
		public int connectionModeExtra;
		public int sleepModeExtra;

	}

	private ConnectionViews views = new ConnectionViews();

	/**
	 * The working values the screen edits and returns; the interval here is refreshed from the
	 * text box only in saveAndFinish.
	 */
	private ConnectionValues values = new ConnectionValues();

	static class ConnectionValues {

		public int checkMailInterval;
		public int wifiMode;
		public int connectionMode;
		public int sleepMode;

	}

	static class ConnectionViews {

		public RadioButton wifiModeRadio3;
		public RadioButton wifiModeRadio4;
		public RadioButton wifiModeRadio1;
		public RadioButton connectionModeRadio3;
		public RadioButton connectionModeRadio4;
		public RadioButton connectionModeRadio1;
		public EditText checkIntervalText;
		public TextView errorText;
		public Button helpButton;

		/**
		 * Integer.parseInt throws on empty or non-numeric text, so saveAndFinish calls this only
		 * after intervalWatcher.isValid returns true.
		 */
		public int getCheckMailInterval() {
			int checkMailInterval = Integer.parseInt(this.checkIntervalText.getText()
					.toString());
			return checkMailInterval;
		}

		public SleepModeViews sleepViews = new SleepModeViews();

		private static class SleepModeViews {
			public RadioButton doNotInterruptSleep;
			public RadioButton checkPeriodicallyWhileSleeping;
			public RadioButton preventDeviceSleeping;
		}

	}

	private String accountLabel;
	private boolean isEwsAccount;

	private boolean hasAccount(String email) {
		return ServiceLocator.get(AccountManager2.class).getAccountByEmail(email) != null;
	}

	void setWifiMode(int wifiMode) {
		this.values.wifiMode = wifiMode;
		// updateViews re-checks the button that is already checked, and CompoundButton fires its
		// listener only on a real change, so this does not loop back into the listener.
		updateViews();
	}

	void setConnectionMode(int connectionMode) {
		this.values.connectionMode = connectionMode;
		updateViews();
	}

	private void setSleepMode(int sleepMode) {
		this.values.sleepMode = sleepMode;
		updateViews();
	}

	/**
	 * A missing RequestCode or CheckMailInterval becomes -1. Other missing extras keep the current
	 * field values, which are 0 on a fresh IntentState.
	 */
	private void readIntent() {
		Intent intent = getIntent();

		this.intentState.email = intent.getStringExtra("Email");
		this.intentState.requestCode = intent.getIntExtra("RequestCode", -1);

		this.intentState.checkMailIntervalExtra = intent.getIntExtra("CheckMailInterval", -1);
		this.intentState.wifiModeExtra = intent.getIntExtra("ConnectionModeOnWifi",
				this.intentState.wifiModeExtra);
		this.intentState.connectionModeExtra = intent.getIntExtra("ConnectionMode",
				this.intentState.connectionModeExtra);
		this.intentState.sleepModeExtra = intent.getIntExtra("SleepMode",
				this.intentState.sleepModeExtra);
	}

	/**
	 * Created in bindListeners, so it stays null until the account check passes and views are
	 * bound.
	 */
	private IntegerRangeWatcher intervalWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_management);
		CrashReports.sendPendingReport(this);

		try {

			readIntent();

			// For an unknown email only the account lookup is done; views, listeners and values
			// stay unset.
			if (!hasAccount(this.intentState.email)) {
				AppHelper.showDialogAndFinish(this, Strings.accountNotFound());
			} else {

				this.accountLabel = MailUtils.encodeText(this.intentState.email);

				// This flag is handed to the IntegerRangeWatcher created in bindListeners.
				this.isEwsAccount = EmailDomains.isMicrosoftAddress(this.intentState.email);

				values.checkMailInterval = intentState.checkMailIntervalExtra;
				// -1 means the extra was missing and becomes 15 minutes: start() gives 15, while
				// startForResult with 30 keeps 30.
				if (intentState.checkMailIntervalExtra == -1) {
					values.checkMailInterval = 15;
				} else {
					values.checkMailInterval = intentState.checkMailIntervalExtra;
				}

				// Modes are copied as given; start() leaves them 0, which matches no case in
				// updateViews, so it checks no button for them.
				values.wifiMode = intentState.wifiModeExtra;
				values.connectionMode = intentState.connectionModeExtra;
				values.sleepMode = intentState.sleepModeExtra;

				// Views must be bound before listeners attach, and because listeners are attached
				// before updateViews, its setChecked calls also pass through the mode listeners
				// and setters.
				this.bindViews();
				this.bindListeners();

				this.views.errorText.setText("");

				this.updateViews();
				// Set after bindListeners, so the interval watcher also sees this first value.
				this.views.checkIntervalText.setText(Integer.toString(this.values.checkMailInterval));
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private boolean isEwsAccount() {
		return this.isEwsAccount;
	}

	@Override
	protected boolean isBackHandled() {
		// Returns false whether or not saveAndFinish closed the screen.
		saveAndFinish();
		return false;
	}

	private void saveAndFinish() {
		// With an invalid interval no result is set and the screen stays open, letting the user
		// correct the text.
		if (this.intervalWatcher.isValid()) {
			// Typing does not update values, so the interval is read from the text box here.
			this.values.checkMailInterval = this.views.getCheckMailInterval();

			int checkMailInterval = this.values.checkMailInterval;

			Intent intent = new Intent();

			intent.putExtra("CheckMailInterval", checkMailInterval);

			intent.putExtra("ConnectionModeOnWifi", values.wifiMode);
			intent.putExtra("ConnectionMode", values.connectionMode);
			intent.putExtra("SleepMode", values.sleepMode);

			// The request code doubles as the result code; with start() it is -1, the same value
			// as Activity.RESULT_OK.
			setResult(this.intentState.requestCode, intent);
			finish();
		}
	}

	void showHelp() {
		AboutActivity.startWithTitle(this, Strings.helpTitle(), R.raw.help_about_connection);
	}

	private void updateViews() {
		this.views.checkIntervalText.clearFocus();

		// Mode values other than 3, 4 and 1 leave the Wi-Fi radios untouched.
		if (this.values.wifiMode == 3) {
			this.views.wifiModeRadio3.setChecked(true);
		} else if (this.values.wifiMode == 4) {
			this.views.wifiModeRadio4.setChecked(true);
		} else if (this.values.wifiMode == 1) {
			this.views.wifiModeRadio1.setChecked(true);
		}

		if (this.values.connectionMode == 3) {
			this.views.connectionModeRadio3.setChecked(true);
		} else if (this.values.connectionMode == 4) {
			this.views.connectionModeRadio4.setChecked(true);
		} else if (this.values.connectionMode == 1) {
			this.views.connectionModeRadio1.setChecked(true);
		}

		// Sleep modes use 1, 2 and 3, unlike the 3, 4, 1 set of the two connection groups.
		if (this.values.sleepMode == 1) {
			this.views.sleepViews.doNotInterruptSleep.setChecked(true);
		} else if (this.values.sleepMode == 2) {
			this.views.sleepViews.checkPeriodicallyWhileSleeping.setChecked(true);
		} else if (this.values.sleepMode == 3) {
			this.views.sleepViews.preventDeviceSleeping.setChecked(true);
		}
	}

	protected void bindViews() {
		// Layout ids map in order to modes: radio1 is mode 3, radio2 mode 4, radio3 mode 1; the
		// connection group uses radio11 to radio13 the same way.
		this.views.wifiModeRadio3 = (RadioButton) findViewById(R.id.radio1);
		this.views.wifiModeRadio4 = (RadioButton) findViewById(R.id.radio2);
		this.views.wifiModeRadio1 = (RadioButton) findViewById(R.id.radio3);

		this.views.connectionModeRadio3 = (RadioButton) findViewById(R.id.radio11);
		this.views.connectionModeRadio4 = (RadioButton) findViewById(R.id.radio12);
		this.views.connectionModeRadio1 = (RadioButton) findViewById(R.id.radio13);

		this.views.checkIntervalText = (EditText) findViewById(R.id.check_mail_interval_xxx);

		this.views.errorText = (TextView) findViewById(R.id.error);

		this.views.helpButton = (Button) findViewById(R.id.help);

		this.views.sleepViews.doNotInterruptSleep = (RadioButton) findViewById(R.id.do_not_interrupt_sleep_mode);
		this.views.sleepViews.checkPeriodicallyWhileSleeping = (RadioButton) findViewById(R.id.check_mail_periodically_while_sleeping);
		this.views.sleepViews.preventDeviceSleeping = (RadioButton) findViewById(R.id.prevent_device_from_sleeping);
	}

	protected void bindListeners() {
		// Sleep buttons report to this activity's onCheckedChanged, which tells them apart by
		// identity; the two mode groups use anonymous listeners instead.
		this.views.sleepViews.doNotInterruptSleep.setOnCheckedChangeListener(this);
		this.views.sleepViews.checkPeriodicallyWhileSleeping
				.setOnCheckedChangeListener(this);
		this.views.sleepViews.preventDeviceSleeping.setOnCheckedChangeListener(this);

		CommonHelpers.setCheckedChangeListenerAll(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignores which button fired and reads the whole group, checking 3, 4, 1 in that
				// order, so the first checked button wins; UnexpectedException is thrown if none
				// is checked.
				if (views.wifiModeRadio3.isChecked()) {
					setWifiMode(3);
				} else if (views.wifiModeRadio4.isChecked()) {
					setWifiMode(4);
				} else if (views.wifiModeRadio1.isChecked()) {
					setWifiMode(1);
				} else {
					throw new UnexpectedException();
				}
			}
		}, new View[] { views.wifiModeRadio3, views.wifiModeRadio4, views.wifiModeRadio1 });

		CommonHelpers.setCheckedChangeListenerAll(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (views.connectionModeRadio3.isChecked()) {
					setConnectionMode(3);
				} else if (views.connectionModeRadio4.isChecked()) {
					setConnectionMode(4);
				} else if (views.connectionModeRadio1.isChecked()) {
					setConnectionMode(1);
				} else {
					throw new UnexpectedException();
				}
			}
		}, new View[] { views.connectionModeRadio3, views.connectionModeRadio4, views.connectionModeRadio1 });

		this.intervalWatcher = new IntegerRangeWatcher(this.views.checkIntervalText,
				this.views.errorText, isEwsAccount());

		this.views.checkIntervalText.addTextChangedListener(this.intervalWatcher);

		this.views.helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so only the newly checked button sets the sleep mode.
		if (!isChecked) {
			return;
		}

		if (buttonView == this.views.sleepViews.doNotInterruptSleep) {
			setSleepMode(1);
		} else if (buttonView == this.views.sleepViews.checkPeriodicallyWhileSleeping) {
			setSleepMode(2);
		} else if (buttonView == this.views.sleepViews.preventDeviceSleeping) {
			setSleepMode(3);
		}
	}

}
