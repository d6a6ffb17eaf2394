/*
 * Edits one Identity. start passes its id as an extra, or no extra, which reads back as -1.
 * onCreate loads the identity from the IdentityRepository and fills the form, and button listeners
 * handle SMTP settings, cancel and save. Saving first checks the account's server settings: if no
 * SMTP host is stored, a confirmation dialog with MissingSmtpConfirmListener decides whether to go
 * on, otherwise saveIdentity runs at once. Any exception during setup opens ErrorActivity with
 * that exception and closes this screen.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityTheme;
import com.elmelia.Strings;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.models.Identity;
import com.elmelia.models.IdentityRepository;
import com.elmelia.models.ServerSettingsStore;
import com.elmelia.pro.R;
import com.elmelia.utils.Dialogs;
import com.elmelia.utils.SystemUtils;
import com.jalnetor.commons.utils.CommonHelpers;

public class IdentitySetupActivity extends MyActivity {

	private IdentitySetupExtras extras = new IdentitySetupExtras();

	private IdentitySetupFields fields = new IdentitySetupFields();
	private IdentityRepository store;
	private Identity identity;
	private ServerSettingsStore serverSettings;

	public static void start(Context context, Identity _identity) {
		Intent intent = new Intent(context, IdentitySetupActivity.class);
		if (_identity != null) {
			intent.putExtra("IdentityId", _identity.id);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.identity_setup);
		ActivityHelper.init(this);

		// If the lookup returns null, for example for id -1, the first field access throws and
		// control lands in the catch.
		try {
			store = ServiceLocator.get(IdentityRepository.class);
			serverSettings = ServiceLocator
					.get(ServerSettingsStore.class);

			findViews();
			readIdentityId();
			identity = store.getById(extras.identityId);
			fields.email.setText(identity.email);
			fields.emailName.setText(identity.name);
			fields.signature.setText(identity.signature);
			fields.replyTo.setText(identity.replyTo);
			fields.autoCc.setText(identity.autoCc);
			fields.autoBcc.setText(identity.autoBcc);
			// Listeners are bound only after identity is loaded, because openSmtpSettings and save
			// both read it.
			bindListeners();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
			finish();
		}

	}

	private void bindListeners() {
		fields.smtpSettings.setOnClickListener(new SmtpSettingsClickListener(this));
		fields.cancel.setOnClickListener(new CancelIdentityClickListener(this));
		fields.save.setOnClickListener(new SaveIdentityClickListener(this));
	}

	protected void openSmtpSettings() {
		IdentitySetupSmtpActivity.start(getContext(), identity.account,
				identity.email);
	}

	private Context getContext() {
		return this;
	}

	protected void save() {
		// Ask for confirmation when no SMTP host is configured for the account
		if (serverSettings.get(identity.account).host == null) {
			MissingSmtpConfirmListener listener = new MissingSmtpConfirmListener(this);
			// Declining the dialog runs this default action, and the activity stays open.
			Runnable canceledAction = SystemUtils.defaultAction;
			Dialogs.showConfirm(this, Strings.noSmtpTitle(),
					Strings.noSmtpMessage(), listener, canceledAction);
		} else {
			saveIdentity();
		}
	}

	/**
	 * Id and account are copied from the loaded identity and cannot be edited. Every text field,
	 * including the email TextView, is read back into a fresh Identity before it is stored.
	 */
	final void saveIdentity() {
		Identity _identity = new Identity();
		_identity.id = identity.id;
		_identity.account = identity.account;
		_identity.email = CommonHelpers.textOf(fields.email);
		_identity.name = CommonHelpers.textOf(fields.emailName);
		_identity.signature = CommonHelpers.textOf(fields.signature);
		_identity.replyTo = CommonHelpers.textOf(fields.replyTo);
		_identity.autoCc = CommonHelpers.textOf(fields.autoCc);
		_identity.autoBcc = CommonHelpers.textOf(fields.autoBcc);
		store.save(_identity);
		finish();
	}

	protected void cancel() {
		finish();
	}

	private void findViews() {
		fields.email = (TextView) findViewById(R.id.email);
		fields.emailName = (EditText) findViewById(R.id.email_name);
		fields.signature = (EditText) findViewById(R.id.signature);
		fields.replyTo = (EditText) findViewById(R.id.reply_to);
		fields.autoCc = (EditText) findViewById(R.id.auto_cc);
		fields.autoBcc = (EditText) findViewById(R.id.auto_bcc);
		fields.smtpSettings = (Button) findViewById(R.id.smtp_settings);
		fields.save = (Button) findViewById(R.id.save_button);
		fields.cancel = (Button) findViewById(R.id.cancel_button);
	}

	private void readIdentityId() {
		Intent intent = getIntent();
		// -1 is what reaches the repository when start was given a null identity.
		extras.identityId = intent.getIntExtra("IdentityId", -1);
	}

}
