/*
 * Edits one account's connection behaviour: a mode for Wi-Fi, a mode for other networks, a sleep
 * mode, a check interval and a never-check box. The caller passes current values as intent extras.
 * onCreate checks that the account exists and copies the extras into the working
 * ConnectionSettings, and updateViews redraws every control from those values after each change.
 * On back, saveResult puts the edited values into a result intent under the same keys and
 * finishes.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.accounts.AccountNames;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.AccountsCache;
import com.elmelia.parsing.MailUtils;

public class ConnectionManagementActivity extends MdActivity implements CompoundButton.OnCheckedChangeListener {
	private String email;
	/**
	 * Raw values read from the intent: host is the email, port the request code, security the
	 * interval, authType the Wi-Fi mode, timeoutSeconds the connection mode, retryCount the sleep
	 * mode.
	 */
	private ServerSettings extras;
	private ConnectionViewHolder views;
	/**
	 * Working values edited by the screen: timeoutSeconds is the Wi-Fi mode, port the connection
	 * mode, maxConnections the sleep mode, retryCount the interval and enabled the never-check
	 * flag.
	 */
	private ConnectionSettings values;
	/**
	 * Null until bindListeners runs; saveResult treats null as nothing to save.
	 */
	private NumberInputWatcher intervalWatcher;
	private boolean wifiOnly;

	public ConnectionManagementActivity() {
		this.extras = new ServerSettings();
		this.views = new ConnectionViewHolder();
		this.values = new ConnectionSettings();
	}

	public static void start(Context context, String email) {
		Intent intent = new Intent(context, ConnectionManagementActivity.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * Packs the values under the same keys that readIntent and saveResult use; the request code is
	 * also used as the result code passed to setResult.
	 */
	public static void startForResult(Activity activity, String email, int requestCode, int connectionModeOnWifi, int connectionMode, int sleepMode,
			int checkMailInterval) {
		Intent intent = new Intent(activity, ConnectionManagementActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("RequestCode", requestCode);
		intent.putExtra("ConnectionModeOnWifi", connectionModeOnWifi);
		intent.putExtra("ConnectionMode", connectionMode);
		intent.putExtra("SleepMode", sleepMode);
		intent.putExtra("CheckMailInterval", checkMailInterval);
		activity.startActivityForResult(intent, requestCode);
	}

	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.connection_management);
		ActivityLayoutHelper.apply(this);
		try {
			readIntent();
			// An unknown account only shows a message; views are never bound, so a later back
			// press sets no result.
			if (!trace(this.extras.host)) {
				MailUtils.showMessage(this, Strings.accountNotFound());
			} else {
				this.email = AccountNames.getDisplayNameOf(this.extras.host);
				// Must be set before bindListeners, which hands it to the interval watcher.
				this.wifiOnly = EmailDomains.isMicrosoftAddress(this.extras.host);
				this.values.timeoutSeconds = this.extras.authType;
				this.values.port = this.extras.timeoutSeconds;
				this.values.maxConnections = this.extras.retryCount;
				this.values.retryCount = this.extras.security;
				// An interval of -1 means never check: the box is checked and the field shows 15
				// instead, e.g. interval -1 yields enabled true and text "15"; saveResult turns
				// enabled back into -1.
				this.values.enabled = this.extras.security == -1;
				if (this.extras.security == -1) {
					this.values.retryCount = 15;
				} else {
					this.values.retryCount = this.extras.security;
				}
				findViews();
				bindListeners();
				this.views.statusText.setText("");
				updateViews();
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		this.extras.host = intent.getStringExtra("Email");
		// Defaults to -1 when started through start(), which puts only the email.
		this.extras.port = intent.getIntExtra("RequestCode", -1);
		this.extras.security = intent.getIntExtra("CheckMailInterval", this.extras.security);
		this.extras.authType = intent.getIntExtra("ConnectionModeOnWifi", this.extras.authType);
		this.extras.timeoutSeconds = intent.getIntExtra("ConnectionMode", this.extras.timeoutSeconds);
		this.extras.retryCount = intent.getIntExtra("SleepMode", this.extras.retryCount);
	}

	protected void findViews() {
		this.views.modeOneButton = (RadioButton) findViewById(ViewIds.stay_connected_on_wifi);
		this.views.modeTwoButton = (RadioButton) findViewById(ViewIds.close_connection_when_exit_mailbox_on_wifi);
		this.views.modeThreeButton = (RadioButton) findViewById(ViewIds.stay_connected);
		this.views.modeFourButton = (RadioButton) findViewById(ViewIds.close_connection_when_exit_mailbox);
		this.views.portEdit = (EditText) findViewById(ViewIds.check_mail_interval_xxx);
		this.views.enabledBox = (CheckBox) findViewById(ViewIds.never_check_mail);
		this.views.statusText = (TextView) findViewById(ViewIds.error);
		this.views.applyButton = (Button) findViewById(ViewIds.help);
		this.views.modeButtons.doNotInterrupt = (RadioButton) findViewById(ViewIds.do_not_interrupt_sleep_mode);
		this.views.modeButtons.checkPeriodically = (RadioButton) findViewById(ViewIds.check_mail_periodically_while_sleeping);
		this.views.modeButtons.preventSleep = (RadioButton) findViewById(ViewIds.prevent_device_from_sleeping);
	}

	protected void bindListeners() {
		this.views.modeButtons.doNotInterrupt.setOnCheckedChangeListener(this);
		this.views.modeButtons.checkPeriodically.setOnCheckedChangeListener(this);
		this.views.modeButtons.preventSleep.setOnCheckedChangeListener(this);
		this.views.modeOneButton.setOnCheckedChangeListener(new ConnectionManagementFirstListener(this));
		this.views.modeTwoButton.setOnCheckedChangeListener(new ConnectionManagementSecondListener(this));
		this.views.modeThreeButton.setOnCheckedChangeListener(new ConnectionModeOneListener(this));
		this.views.modeFourButton.setOnCheckedChangeListener(new ConnectionModeTwoListener(this));
		// The watcher gets the interval field, statusText and the wifiOnly flag; saveResult
		// proceeds only while isValid() is true.
		this.intervalWatcher = new NumberInputWatcher(this.views.portEdit, this.views.statusText, isWifiOnly());
		this.views.portEdit.addTextChangedListener(this.intervalWatcher);
		this.views.enabledBox.setOnCheckedChangeListener(new ConnectionEnabledListener(this));
		this.views.applyButton.setOnClickListener(new ConnectionManagementClickListener(this));
	}

	private boolean isWifiOnly() {
		return this.wifiOnly;
	}

	/**
	 * Each setter stores one working value and redraws every control through updateViews.
	 */
	private void setWifiMode(int mode) {
		this.values.timeoutSeconds = mode;
		updateViews();
	}

	private void setConnectionMode(int mode) {
		this.values.port = mode;
		updateViews();
	}

	@SuppressWarnings({ "UnusedDeclaration" })
	private void setNeverCheck(boolean isNever) {
		this.values.enabled = isNever;
		updateViews();
	}

	@SuppressWarnings({ "UnusedDeclaration" })
	private void saveResult() {
		// Invalid interval text or an unbound screen sets no result and does not call finish here.
		if (this.intervalWatcher != null && this.intervalWatcher.isValid()) {
			this.values.retryCount = this.views.getPort();
			// Never-check is sent as -1; otherwise the typed interval is sent, e.g. 30 with the
			// box unchecked sends 30.
			int interval = this.values.enabled ? -1 : this.values.retryCount;
			Intent intent = new Intent();
			intent.putExtra("CheckMailInterval", interval);
			intent.putExtra("ConnectionModeOnWifi", this.values.timeoutSeconds);
			intent.putExtra("ConnectionMode", this.values.port);
			intent.putExtra("SleepMode", this.values.maxConnections);
			// The result code is the request code read at start, -1 if none was given.
			setResult(this.extras.port, intent);
			finish();
		}
	}

	final void showHelp() {
		AboutActivity.startWithTitle(this, Strings.helpTitle(), RawIds.help_about_connection);
	}

	private boolean isCombinedInbox() {
		return ProtocolTypes.imapProtocol.equals(this.email);
	}

	private void updateViews() {
		this.views.portEdit.setEnabled(true);
		this.views.enabledBox.setEnabled(true);
		this.views.statusText.setVisibility(View.VISIBLE);
		// Wi-Fi mode and connection mode must each be 1 or 2, and sleep mode 1 to 3; any other
		// value throws, which during onCreate lands in the error screen.
		if (this.values.timeoutSeconds == 2)
			this.views.modeTwoButton.setChecked(true);
		else if (this.values.timeoutSeconds == 1)
			this.views.modeOneButton.setChecked(true);
		else
			throw new RuntimeException("Unexpected " + this.values.timeoutSeconds);
		if (this.values.port == 2)
			this.views.modeFourButton.setChecked(true);
		else if (this.values.port == 1)
			this.views.modeThreeButton.setChecked(true);
		else
			throw new RuntimeException("Unexpected " + this.values.port);
		// Checking a button can fire onCheckedChanged and re-enter this method with the same
		// values; it stops there because checking an already-checked button fires nothing.
		if (this.values.maxConnections == 1)
			this.views.modeButtons.doNotInterrupt.setChecked(true);
		else if (this.values.maxConnections == 2)
			this.views.modeButtons.checkPeriodically.setChecked(true);
		else if (this.values.maxConnections == 3)
			this.views.modeButtons.preventSleep.setChecked(true);
		else
			throw new RuntimeException("Unexpected " + this.values.maxConnections);
		this.views.portEdit.setText("" + this.values.retryCount);
		this.views.enabledBox.setChecked(this.values.enabled);
		if (this.values.enabled) {
			this.views.portEdit.setEnabled(false);
			this.views.statusText.setVisibility(View.GONE);
		}
		// Applies only when email equals ProtocolTypes.imapProtocol: controls stay editable when
		// both modes are 2 or the sleep mode is 2, and are locked otherwise, e.g. modes 1 and 2
		// with sleep 1 lock.
		if (isCombinedInbox()) {
			boolean b = (this.values.timeoutSeconds == 2) && (this.values.port == 2) ? false : true;
			b = this.values.maxConnections == 2 ? false : b;
			if (b) {
				this.views.portEdit.setEnabled(false);
				this.views.enabledBox.setEnabled(false);
				this.views.statusText.setVisibility(View.GONE);
				// setChecked can fire the box's change listener, so the flag is saved first and
				// restored, undoing whatever that listener did to values.enabled while the box
				// shows unchecked.
				boolean previousEnabledValue = this.values.enabled;
				this.views.enabledBox.setChecked(false);
				this.values.enabled = previousEnabledValue;
			}
		}
	}

	private boolean trace(String host) {
		return ServiceLocator.get(AccountsCache.class).getAccountByEmail(host) != null;
	}

	@Override
	protected boolean isBackHandled() {
		// Returns false, so the back press is not reported as handled here once the result has
		// been attempted.
		saveResult();
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking events are ignored, so only the newly checked button sets the sleep mode.
		if (isChecked)
			if (button == this.views.modeButtons.doNotInterrupt)
				setSleepMode(1);
			else if (button == this.views.modeButtons.checkPeriodically)
				setSleepMode(2);
			else if (button == this.views.modeButtons.preventSleep) setSleepMode(3);
	}

	private void setSleepMode(int value) {
		this.values.maxConnections = value;
		updateViews();
	}
}
