/*
 * Lists the secondary SMTP settings stored for one account, found by the email passed in the
 * intent, and lets the user add, edit or delete them. Toolbar buttons report their action ids
 * through call, which opens the setup screen or the help page, while edits and deletes come back
 * from the adapter. Each path that can change the stored settings ends in reload, which reads the
 * account's entries from the table and hands them to the adapter. That happens directly after a
 * delete, or when the setup screen returns with request code 31.
 */
package com.elmelia.smtpbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountUtils;
import com.elmelia.DrawableIds;
import com.elmelia.IntCallback;
import com.elmelia.LayoutIds;
import com.elmelia.ListItemViews;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsTable;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.parsing.MailUtils;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.List;

public class SmtpProvidersListActivity extends MdActivity implements IntCallback {

    public static void start(Context context, String email) {
        Intent intent = new Intent(context, SmtpProvidersListActivity.class);
        intent.putExtra("Email", email);
        context.startActivity(intent);
    }

    private ListView list;
    private LinearLayout toolbarLeft;
    private EmailHolder extras = new EmailHolder();
    private ProviderSettingsTable store = ServiceLocator.get(ProviderSettingsTable.class);
    private static List<ProviderSettings> settings = CollectionUtils.newList();
    private ProviderListAdapter adapter;
    private AccountRecord account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the activity's views are built with it.
        ThemeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        readExtras();

        account = AccountUtils.getAccount(extras.email);
        // Without a matching account there is nothing to list, so the activity closes before any
        // layout or adapter is set up.
        if (account == null) {
            Track.me("Warning", "Not found by `%s`.", extras.email);
            finish();
            return;
        }

        setContentView(LayoutIds.content_with_bottom_toolbar);

        ViewGroup content = findView(ViewIds.content);

        View.inflate(this, LayoutIds.list, content);

        list = findView(ViewIds.list);
        toolbarLeft = findView(ViewIds.toolbar_left);
        adapter = new ProviderListAdapterImpl(this, this);

        list.setAdapter(adapter);

        // The ids 29 and 38 are the action ids that call matches; keep them in step.
        createButton(29, Strings.add(), DrawableIds.set_a_add_dark);
        createButton(38, Strings.help(), DrawableIds.action_help_dark);

        reload();
    }

    public SmtpProvidersListActivity getActivity() {
        return this;
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();

        // Only the email is read; it is the key used to look up the account and is passed on to
        // the setup screen.
        this.extras.email = (String) MailUtils.getBundleValue(extras, "Email");
    }

    private View createButton(int id, String caption, int icon) {
        return ListItemViews.createToolbarButtonWithActions(toolbarLeft, id, caption, icon, this);
    }

    private <T extends View> T findView(int id) {
        return CollectionUtils.findView(this, id);
    }

    @Override
    public void call(int id) {
        if (id == 29) {
            addSettings();
        } else if (id == 38) {
            showHelp();
        }
    }

    private void showHelp() {
        AboutActivity.startWithTitle(this, Strings.help(), RawIds.help_about_backup_smtp);
    }

    protected void editSettings(ProviderSettings settings) {
        SecondarySmtpSetupActivity.launch(SmtpProvidersListActivity.this, settings.id, extras.email);
    }

    /**
     * Id -1 tells the setup screen to open an empty form for a new entry.
     */
    private void addSettings() {
        SecondarySmtpSetupActivity.launch(this, -1, extras.email);
    }

    /**
     * The list is reloaded right after the delete so the removed row disappears.
     */
    protected void deleteSettings(ProviderSettings settings) {
        store.delete(settings);
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 31 is the request code the setup screen is started with; the list reloads for any result
        // code, so leaving with back also refreshes it.
        if (requestCode == 31) {
            reload();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void reload() {
        settings = store.getByAccount(account);
        adapter.setProviders(settings);
    }
}
