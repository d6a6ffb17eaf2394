/*
 * Base class for app-widget configuration screens. Subclasses supply the WidgetType through
 * getPrefs. onCreate loads the accounts from WidgetController and appends a combined entry when
 * there is more than one. It then reads the widget id from the launching intent and builds the
 * account list and icon gallery. saveSelection binds the checked account and the selected icon to
 * the widget and returns RESULT_OK with the id. Every other way out leaves the RESULT_CANCELED set
 * at the start.
 */
package com.elmelia.widget.view.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.utils.MessageUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.LayoutIds;
import com.elmelia.StringIds;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.view.UI.adapters.AccountListAdapter;
import com.elmelia.widget.view.UI.adapters.IconGalleryAdapter;
import com.elmelia.widget.view.config.WidgetConfigViews;

import java.util.List;

public abstract class BaseWidgetConfigureActivity extends Activity {
    private WidgetConfigViews views;
    private List<WidgetAccount> accounts;
    /**
     * INVALID_APPWIDGET_ID is 0, so an intent without extras leaves this invalid, and onCreate
     * then finishes.
     */
    private int widgetId = 0;

    protected abstract WidgetType getPrefs();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting RESULT_CANCELED first means that backing out or any early finish reports a
        // cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);
        Track.me("WidgetView", "BaseWidgetConfigureActivity start");
        setContentView(LayoutIds.widget_icon_config);

        WidgetController widgetController = ServiceLocator.get(WidgetController.class);
        accounts = CollectionUtils.toList(widgetController.getWidgetEntries(null));
        if (accounts.isEmpty()) {
            MessageUtils.show(StringIds.widget_not_found_accounts);
            finish();
        } else {
            // The combined entry goes last. The list adapter is built from this same list, so its
            // row index matches the index saveSelection uses.
            if (accounts.size() > 1) {
                WidgetAccount v = WidgetViewManager.createCombinedInfo(accounts);
                accounts.add(v);
            }
            readIntent();
            initViews();
            bindClickListeners();

            // The views are already built by this point, but an intent without a valid widget id
            // still closes the screen.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
    }

    private void bindClickListeners() {
        views.addButton.setOnClickListener(new AddClickListener(this));
    }

    private void initViews() {
        views = new WidgetConfigViews(this);

        AccountListAdapter accountsAdapter = new AccountListAdapter(this, getPrefs());
        accountsAdapter.bindAccounts(views.accountList, accounts);

        WidgetController widgetController = ServiceLocator.get(WidgetController.class);
        int iconsCount = widgetController.getWidgetId();
        IconGalleryAdapter iconGalleryAdapter = new IconGalleryAdapter(iconsCount, this);
        iconGalleryAdapter.bind(views.iconGallery);
    }

    private void readIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Track.me("WidgetView", "BaseWidgetConfigureActivity readIntent() widget id = %d", widgetId);
    }

    final void saveSelection() {
        // getCheckedItemPosition returns -1 when no row is checked. Otherwise the position indexes
        // accounts directly.
        int viewIndex = views.accountList.getCheckedItemPosition();
        if (viewIndex == -1) {
            showSelectAlert();
        } else {
            WidgetAccount account = accounts.get(viewIndex);
            account.iconIndex = ((IconGalleryAdapter) views.iconGallery.getAdapter()).getSelectedIndex();

            WidgetViewManager.bindWidgetView(account, this, widgetId, getPrefs());

            // The result must carry the widget id back to the host for the configuration to be
            // accepted.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);

            finish();
        }
    }

    /**
     * The OK button has no listener, so it only closes the dialog and the user stays on this
     * screen to pick an account.
     */
    private void showSelectAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ResourceUtils.getString(StringIds.widget_select));
        builder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), null);
        builder.show();
    }

}
