/*
 * Edits one secondary SMTP entry for an account. The screen is filled from the stored settings
 * when an id is given, or with defaults for a new entry. The form is read back into a fresh
 * ProviderSettings both for saving and for a test connection. Save writes through the settings
 * cache and closes the screen, which makes the list activity reload; validate hands the single
 * entry to a connection checker whose result ValidateCallback shows.
 */
package com.elmelia.smtpbackup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ArrayConversions;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AccountAddresses;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.AdapterFactory;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.account.ProviderSettingsConnectionChecker;
import com.elmelia.activity.account.ServerSuggestions;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class SecondarySmtpSetupActivity extends MdActivity {

    /**
     * Passes:
     * - OutgoingId
     * - Email
     */
    public static void start(Activity activity, int outgoingId, String email) {
        Intent intent = new Intent(activity, SecondarySmtpSetupActivity.class);
        intent.putExtra("OutgoingId", outgoingId);
        intent.putExtra("Email", email);
        // 31 is the request code the list activity's onActivityResult waits for before reloading.
        activity.startActivityForResult(intent, 31);
    }

    private SetupExtras extras = new SetupExtras();

    /**
     * Package-visible so the SSL listener can reach the port field.
     */
    SetupViews views = new SetupViews();

    private ProviderSettingsCache store;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.identity_setup_smtp);
        ActivityLayoutHelper.setup(this);

        // Order matters: the intent must be read before loading looks up the account and entry,
        // and the views must exist before they are filled. Listeners come last so setting the SSL
        // box while loading does not run the port swap. Any failure along the way is shown on the
        // error screen instead of leaving a half-built form.
        try {
            store = ServiceLocator.get(ProviderSettingsCache.class);
            readIntent();
            findViews();
            loadSettings();
            setupAdapters();
            setListeners();
        } catch (Exception ex) {
            ErrorActivity.show(this, ex);
        }
    }

    private void setListeners() {
        views.saveButton.setOnClickListener(new SaveClickListener(this));
        views.validateButton.setOnClickListener(new ValidateClickListener(this));

        views.ssl.setOnCheckedChangeListener(new SslCheckedChangeListener(this));
    }

    protected void validate() {
        // The checker takes a list, so the current form is wrapped as a list of one.
        ArrayList<ProviderSettings> collection = ArrayConversions.toArrayList(new ProviderSettings[]{readForm()});
        ProviderSettingsConnectionChecker checker = new ProviderSettingsConnectionChecker(collection);
        ValidateCallback callback = new ValidateCallback(this, checker);
        callback.start(this, extras.email);
    }

    protected void save() {
        ProviderSettings settings = readForm();

        // A new entry (id -1) is saved as read; an existing one has its connection type reset to 0
        // first.
        if (settings.id == -1) {
            store.saveSettings(settings);
        } else {
            settings.connectionType = 0;
            store.saveSettings(settings);
        }

        finish();
    }

    private ProviderSettings readForm() {
        ProviderSettings settings = new ProviderSettings();
        // The id comes from the intent, so saving an edited entry keeps its id, and a new one
        // keeps -1.
        settings.accountId = account.id;
        settings.id = extras.outgoingId;
        settings.protocol = ProtocolTypes.smtpProtocol;
        settings.host = ViewUtils.getTrimmedText(views.host);
        settings.ssl = views.ssl.isChecked();
        settings.username = ViewUtils.getTrimmedText(views.username);
        settings.password = ViewUtils.getTrimmedText(views.password);

        // Blank credentials become null rather than empty strings.
        if (settings.username.trim().length() == 0) {
            settings.username = null;
        }

        if (settings.password.trim().length() == 0) {
            settings.password = null;
        }

        // An empty port is written back into the field as 25 before parsing, so the user sees the
        // port that gets saved; for example clearing the field saves port 25.
        if (views.port.length() == 0) {
            views.port.setText("25");
        }
        settings.port = ViewUtils.getTrimmedInt(views.port);
        return settings;
    }

    private void findViews() {
        views.reuseButton = (Button) findViewById(ViewIds.reuse_button);
        views.username = (AutoCompleteTextView) findViewById(ViewIds.outgoing_username);
        views.password = (EditText) findViewById(ViewIds.outgoing_password);
        views.host = (AutoCompleteTextView) findViewById(ViewIds.outgoing_host);
        views.port = (AutoCompleteTextView) findViewById(ViewIds.outgoing_port);
        views.ssl = (CheckBox) findViewById(ViewIds.outgoing_ssl);
        views.saveButton = (Button) findViewById(ViewIds.save_button);
        views.validateButton = (Button) findViewById(ViewIds.validate_button);

        views.reuseButton.setVisibility(View.GONE);
    }

    private void loadSettings() {
        account = AccountAddresses.getAccount(extras.email);

        // For a new entry the form starts on plain port 25 with SSL off; an existing id is
        // expected to be found in the cache, as its fields are read directly.
        if (extras.outgoingId != -1) {
            ProviderSettings settings = store.getSettings(extras.outgoingId);
            views.username.setText(settings.username);
            views.password.setText(settings.password);
            views.host.setText(settings.host);
            views.port.setText(settings.port + "");
            views.ssl.setChecked(settings.ssl);
        } else {
            views.port.setText("25");
            views.ssl.setChecked(false);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing OutgoingId keeps the value SetupExtras starts with.
        extras.outgoingId = intent.getIntExtra("OutgoingId", extras.outgoingId);
        extras.email = intent.getStringExtra("Email");
    }

    private void setupAdapters() {
        ServerSuggestions serverSuggestions = new ServerSuggestions();
        // Suggestions are derived from the email, and each field gets its own autocomplete list.
        serverSuggestions.suggest(extras.email);
        views.port.setAdapter(createAdapter(serverSuggestions.ports));
        views.host.setAdapter(createAdapter(serverSuggestions.hosts));
        views.username.setAdapter(createAdapter(serverSuggestions.usernames));
    }

    private ArrayAdapter<String> createAdapter(String[] items) {
        return AdapterFactory.createAutoCompleteAdapter(this, items);
    }
}
