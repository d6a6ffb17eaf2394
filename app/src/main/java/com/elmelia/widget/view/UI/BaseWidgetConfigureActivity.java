/*
 * Lets the user pick an account and an icon for a new home-screen widget, then binds the widget
 * and hands its id back to the launcher. onCreate loads the accounts from WidgetController, reads
 * the widget id from the launching intent, and builds the account list and icon gallery. The add
 * button's ConfigureClickListener calls saveWidget. saveWidget needs a checked list row: it copies
 * the gallery's selected index into that account, binds the widget view and reports RESULT_OK.
 * Subclasses supply only the WidgetType, which picks both the list highlighting and the kind of
 * view bound.
 */
package com.elmelia.widget.view.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.R;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.view.UI.a.AccountListAdapter;
import com.elmelia.widget.view.UI.a.IconGalleryAdapter;
import com.elmelia.widget.view.b.WidgetConfigViews;

import java.util.Collection;
import java.util.List;

public abstract class BaseWidgetConfigureActivity extends Activity {

    private WidgetConfigViews views;
    private List<WidgetAccount> accounts;
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    // Called when the activity is first created.
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for canceling
        setResult(RESULT_CANCELED);

        Track.me("WidgetView", "BaseWidgetConfigureActivity start");

        setContentView(R.layout.widget_icon_config);

        // The order of this list must match the list rows, because saveWidget maps the checked row
        // position straight back into it.
        accounts = CollectionUtils.toList((Collection) ServiceLocator.get(WidgetController.class).getWidgetEntries(null));

        // With no accounts the activity closes at once, keeping the cancelled result, so the host
        // drops the widget.
        if (accounts.isEmpty()) {
            ToastHelper.showShortToast(StringResolver.getString(R.string.widget_not_found_accounts));
            finish();
            return;
        }
        // The combined entry is appended last and only for two or more accounts, so three accounts
        // give four rows with the combined one at position 3.
        if (accounts.size() > 1) {
            WidgetAccount combined = WidgetViewManager.createCombinedInfo(accounts);
            accounts.add(combined);
        }

        readIntent();
        setupViews();
        bindClickListeners();
        // Finishing here still leaves RESULT_CANCELED in place, because setResult was called first
        // and only saveWidget replaces it.
        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    private void bindClickListeners() {
        views.addButton.setOnClickListener(new ConfigureClickListener(this));
    }

    private void setupViews() {
        views = new WidgetConfigViews(this);
        WidgetType widgetType = getWidgetType();
        new AccountListAdapter(this, widgetType).bindTo(views.list, accounts);

        // The value returned by getWidgetId is used as the number of icons the gallery shows.
        int iconsCount = ServiceLocator.get(WidgetController.class).getWidgetId();
        new IconGalleryAdapter(iconsCount, this).bindGallery(views.gallery);
    }

    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra falls back to INVALID_APPWIDGET_ID, which makes onCreate finish.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Track.me("WidgetView", "BaseWidgetConfigureActivity readIntent() widget id = %d", widgetId);
    }

    /**
     * Package-private so ConfigureClickListener can call it.
     */
    final void saveWidget() {
        final int position = views.list.getCheckedItemPosition();
        // With nothing checked the user gets an alert and the activity stays open to choose again.
        if (position == ListView.INVALID_POSITION) {
            showSelectAlert();
            return;
        }

        WidgetAccount account = accounts.get(position);

        IconGalleryAdapter adapter = (IconGalleryAdapter) views.gallery.getAdapter();
        // The icon is stored as the gallery position, starting at 0 when the user never scrolls.
        account.icon = adapter.getSelected();

        WidgetViewManager.bindWidgetView(account, this, widgetId, getWidgetType());

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The app-widget host keeps the widget only when RESULT_OK comes with the same
        // EXTRA_APPWIDGET_ID.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void showSelectAlert() {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setMessage(StringResolver.getString(R.string.widget_select));
        d.setPositiveButton(StringResolver.getString(android.R.string.ok), null);
        d.show();
    }

    protected abstract WidgetType getWidgetType();
}
