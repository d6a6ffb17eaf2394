/*
 * Screen for one account's delete-sync options, opened through launch, which puts the account
 * email in the Email extra. onCreate reads that email, binds two checkboxes and two buttons, fills
 * the checkboxes from AccountPreferences and attaches the button listeners; an exception in any of
 * these steps is shown through ErrorActivity. save writes both checkboxes back and closes the
 * screen, and cancel closes it without writing.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;

public class SynchronizationPreferencesActivity extends MdActivity {

    /**
     * textHolder.text holds the account email read from the intent.
     */
    private TextHolder textHolder = new TextHolder();
    private SwipeViews views = new SwipeViews();

    public static void launch(Activity activity, String email) {
        Intent intent = new Intent(activity, SynchronizationPreferencesActivity.class);
        intent.putExtra("Email", email);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.init(this);

        super.onCreate(savedInstanceState);

        CrashReports.sendPendingCrashReport(this);

        // The order matters: the email must be read before loadValues uses it, and bindViews must
        // fill the view fields before loadValues and bindListeners use them.
        try {
            setContentView(R.layout.sync_prefs);
            readIntentExtras();
            bindViews();
            loadValues();
            bindListeners();
        } catch (Exception e) {
            ErrorActivity.show(this, e);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // null when the extra is missing.
        textHolder.text = intent.getStringExtra("Email");
    }

    private void bindViews() {
        views.checkBox1 = (CheckBox) findViewById(R.id.when_removed_on_device_delete_on_server);
        views.checkBox2 = (CheckBox) findViewById(R.id.when_removed_on_server_delete_on_device);
        views.button1 = (Button) findViewById(R.id.ok_button);
        views.button2 = (Button) findViewById(R.id.cancel_button);
    }

    private void loadValues() {

        AccountPreferences editor = AccountPreferences.getByEmail(textHolder.text);
        // This checkbox is inverted: deleteOnPhoneOnly = true shows as unchecked, and save inverts
        // it back.
        views.checkBox1.setChecked(!editor.deleteOnPhoneOnly);
        views.checkBox2.setChecked(editor.deleteOnPhoneWhenRemovedOnServer);

        Preferences preferences = Preferences.load();
        // Locked while the global promptForDeleteOptions flag is true; the second checkbox stays
        // editable.
        views.checkBox1.setEnabled(!preferences.promptForDeleteOptions);

    }

    private void bindListeners() {
        views.button1.setOnClickListener(new SyncOptionClickListener(this));
        views.button2.setOnClickListener(new SyncActionClickListener(this));
    }

    protected void cancel() {
        finish();
    }

    protected void save() {

        // The preferences are looked up again by email, and only the two delete fields are
        // overwritten before saving.
        AccountPreferences editor = AccountPreferences.getByEmail(textHolder.text);
        editor.deleteOnPhoneOnly = !(views.checkBox1.isChecked());
        editor.deleteOnPhoneWhenRemovedOnServer = views.checkBox2.isChecked();
        editor.save();

        finish();
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
