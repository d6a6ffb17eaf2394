/*
 * Hosts a file browser over local storage and cloud accounts in one ListView and returns the
 * chosen paths to the activity that launched it. onCreate clears the adapters' static shared
 * state, builds a BrowserNavigator over the list and a FileBrowserMenu that reports through
 * accountCallback, and may open a cloud page right away. The back key and the home button both go
 * through handleBack, which either closes the browser or switches to the root list. The result
 * starts as RESULT_CANCELED and becomes RESULT_OK with a string array extra only when
 * finishWithSelection gets non-null paths.
 */
package com.jalnetor.filebrowser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnetor.AppTheme;
import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.ads.AdArgs;
import com.jalnetor.ads.Ads;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.commons.callbacks.ResultCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.filebrowser.adapter.CloudBrowserAdapter;
import com.jalnetor.filebrowser.adapter.FileAdapter;
import com.jalnetor.filebrowser.adapter.LocalBrowserAdapter;
import com.jalnetor.filebrowser.adapter.SubmenuAdapter;
import com.jalnetor.filebrowser.cloud.BrowserNavigator;
import com.jalnetor.filebrowser.login.listeners.ActionListener;
import com.jalnetor.filebrowser.util.DisplayInfo;
import com.jalnetor.filebrowser.view.FileBrowserMenu;
import com.jalnetor.filebrowser.view.storage.StoragePermissionRequester;

public class FileBrowserActivity extends MyActivity {
    private FileBrowserMenu menuHandler;
    private BrowserNavigator listPresenter;
    /**
     * Receives a search string from StoragePermissionRequester.processResult and hands it to
     * selectItem.
     */
    private ResultCallback<String> itemSelectedCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String search) {
            selectItem(search);
        }
    };

    /**
     * Action 1 finishes with the current page's selected paths; any other value finishes with
     * null, which leaves the RESULT_CANCELED set in onCreate. A non-Integer action fails on the
     * cast.
     */
    private ActionListener accountCallback = new ActionListener() {
        @Override
        public int onAction(Object action) {
            if ((Integer) action == 1) {
                finishWithSelection(listPresenter.getCurrentPage().getSelectedPaths());
            } else {
                finishWithSelection((String[]) null);
            }

            return 0;
        }
    };

    private void handleBack() {
        FileAdapter current = listPresenter.getCurrentPage();
        // A missing page, a submenu page, or a browser started on a cloud (openCloudOnStart other
        // than -2) closes at once. Otherwise the short-circuit OR calls selectCloud(TYPE_ROOT)
        // only when the page is not a local page at its root, so a local root page leaves the
        // screen as it is.
        if (current == null || current instanceof SubmenuAdapter || FileAdapter.getBrowseState().openCloudOnStart != -2) {
            closeBrowser();
        } else if (current instanceof LocalBrowserAdapter && current.isAtRoot() || listPresenter.selectCloud(BrowserNavigator.TYPE_ROOT)) {
        } else {
            // Reached only when a local page did not go up and switching to the root list failed.
            closeBrowser();
        }
    }

    /**
     * A null intent becomes an empty one, and the component is always overwritten with this class.
     * The intent's extras are what BrowseOptions later reads from getIntent().
     */
    public final static void launch(MyActivity activity, Intent intent, int requestCode) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.setComponent(new ComponentName(activity, FileBrowserActivity.class));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true, so the default finish never runs and
        // handleBack alone decides.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Only a LocalBrowserAdapter page takes the search; on any other page the string is dropped.
     */
    private void selectItem(String object) {
        ListAdapter adapter = listPresenter.getCurrentAdapter();
        if (adapter != null && adapter instanceof LocalBrowserAdapter) {
            LocalBrowserAdapter localPage = (LocalBrowserAdapter) adapter;
            localPage.onSearchSubmit(object);
        }

    }

    private void finishWithSelection(String[] paths) {
        // With null paths setResult is skipped, so the caller gets the RESULT_CANCELED set in
        // onCreate.
        if (paths != null) {
            Track.me("FileBrowser", "Selected objects:");
            for (String path : paths) {
                BrowserLog.log("%s", path);
            }

            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putStringArray("com.jalnetor.filebrowser.extra.SELECTED_PATHS", paths);
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);
        }

        listPresenter.stopAllPages();
        finish();
    }

    private void closeBrowser() {
        listPresenter.stopAllPages();
        finish();
    }

    private void setupLoggingButton() {
        View button = CommonHelpers.findView(this, R.id.fbrowse_logging_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View parent) {
                // The cast assumes the current page is a cloud page when the button is clicked.
                CloudBrowserAdapter current = (CloudBrowserAdapter) listPresenter.getCurrentPage();
                current.setupItemClickListener();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On request code 1 a cloud page reloads the account saved in its cloud's preferences and,
        // if one exists, sets it on the cloud and notifies the page.
        if (requestCode == 1) {
            FileAdapter current = listPresenter.getCurrentPage();
            if (current instanceof CloudBrowserAdapter) {
                CloudBrowserAdapter browser = (CloudBrowserAdapter) current;
                CloudBase2 cloud = browser.getCloud();
                CloudCredentials account = CommonHelpers.cast(cloud.getPreference().getSavedAccount());
                if (account != null) {
                    cloud.setAccount(account);
                    browser.notifyLogin(account);
                }
            }
        }

        // Every result, request 1 included, also passes through the permission requester. Non-null
        // paths end the activity with them, and search strings come back through
        // itemSelectedCallback.
        String[] paths = new StoragePermissionRequester().processResult(requestCode, resultCode, data, itemSelectedCallback);
        if (paths != null) {
            finishWithSelection(paths);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // viewMode is static and shared by all adapters, so a changed display is picked up on the
        // next bind.
        FileAdapter.viewMode = DisplayInfo.getViewMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views built afterwards.
        setTheme(AppTheme.theme);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setResult(Activity.RESULT_CANCELED);

        try {
            setContentView(R.layout.fbrowse_listview_main);

            ListView list = (ListView) CommonHelpers.findView(this, R.id.selaccount_listview);
            // Clearing the static shared views makes the first adapter the navigator creates
            // rebuild them for this activity and this list, instead of reusing those of an earlier
            // instance.
            FileAdapter.reset();

            listPresenter = new BrowserNavigator(this, list);
            menuHandler = new FileBrowserMenu(listPresenter, accountCallback);

            listPresenter.addCloud();
            setupLoggingButton();

            AdArgs args = new AdArgs();
            args.allowNativeAd = false;
            Ads.append(this, R.id.fbrowse_layout_main, args);

            // browseState is only assigned in the FileAdapter constructor, so this read relies on
            // the navigator having already created a page.
            int cloudToOpen = FileAdapter.getBrowseState().openCloudOnStart;
            if (cloudToOpen != -2) {
                listPresenter.selectCloud(cloudToOpen);
            }
        } catch (Exception ex) {
            ErrorActivity.show(this, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuHandler.buildMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accountCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The home arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            handled = true;
        } else {
            // The menu handler sees every item other than home, and the method returns what the
            // superclass returns.
            menuHandler.onMenuItemSelected(item);
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuHandler.updateMenuVisibility(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FileAdapter's override also reloads storage sizes and the task count, not just the rows.
        listPresenter.getCurrentPage().notifyDataSetChanged();
    }
}
