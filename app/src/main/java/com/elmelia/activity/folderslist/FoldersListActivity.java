/*
 * Folder picker screen. Static launch helpers pack email, path, optional uids, mode and request
 * code into an Intent. onCreate reads these back through FoldersListArgs, checks that the account
 * exists, builds the FolderMenu and binds FolderPickPresenter. The presenter then drives the
 * screen through the FoldersListView methods. Tabs live in a ViewPager, and the page listener
 * records selectedTab for the options menu. Back handling reads the pager's current position
 * instead. One TabEventHub per tab is created lazily and cached.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnetor.ads.Ads;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.AccountManager2;
import com.elmelia.theme.ColorPalette;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class FoldersListActivity extends MdActivityStyled implements FoldersListView {
	private FoldersListViews views = new FoldersListViews();
	public FoldersListFragment pageLoader;
	public Map<Integer, FoldersListTabFragment> tabFragments = CollectionUtils.newMap();
	FolderPickPresenter presenter = new FolderPickPresenter();
	private FoldersListArgs request = new FoldersListArgs();
	/**
	 * Cache holding one TabEventHub per tab, filled on the first getTabPage call for that tab.
	 */
	private Map<FolderListTab, TabEventHub> tabPages = CollectionUtils.newMap();
	/**
	 * Set by showTabs; getCurrentTab indexes into it with the pager's position.
	 */
	private List<FolderListTab> tabs;
	/**
	 * Null until showTabs runs; isBackHandled treats null as tabs not shown yet.
	 */
	private ViewPager pager;
	/**
	 * Updated by TabPageChangeListener when a page is selected, and null until then, so the menu
	 * can be built with a null tab.
	 */
	FolderListTab selectedTab;
	/**
	 * Stays null when onCreate stops early on an unknown account or an exception; the menu methods
	 * then fall back to the base class.
	 */
	private FolderMenu menuController;
	private String accountEmail;

	/**
	 * Plain launch with mode 0 and no request code or uids; it uses startActivity, so no result
	 * reaches the caller.
	 */
	public static void launch(Context context, String account, String path) {
		Intent intent = new Intent(context, FoldersListActivity.class);
		intent.putExtra("Email", account);
		intent.putExtra("Path", path);
		intent.putExtra("Mode", 0);
		context.startActivity(intent);
	}

	public static void launchForResult(Activity activity, int requestCode, String account, String path, int mode) {
		Intent intent = buildIntent(requestCode, account, path, null, mode);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void launchFromRouter(Activity activity, int requestCode, String account, String path, String[] uids) {
		Intent intent = createIntent(requestCode, account, path, uids);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Mode 3 is shared with launchFromFragment; the caller starts the returned intent itself.
	 */
	public static Intent createIntent(int requestCode, String account, String path, String[] uids) {
		return buildIntent(requestCode, account, path, uids, 3);
	}

	public static void launchFromFragment(Fragment activity, int requestCode, String account, String path, String[] uids) {
		Intent intent = buildIntent(requestCode, account, path, uids, 3);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds on the Context from ServiceLocator rather than a caller's context, which is how
	 * createIntent works without any activity.
	 */
	private static Intent buildIntent(int requestCode, String account, String path, String[] uids, int mode) {
		Intent intent = new Intent(themeHolder(), FoldersListActivity.class);
		intent.putExtra("RequestCode", requestCode);
		intent.putExtra("Email", account);
		intent.putExtra("Path", path);
		intent.putExtra("Uids", uids);
		intent.putExtra("Mode", mode);
		return intent;
	}

	private static Context themeHolder() {
		return ServiceLocator.get(Context.class);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults the result to canceled, so every exit other than finishWithResult, including
		// the early return below, reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.folders_list_activity);

		CrashReports.sendPendingCrashReport(this);

		// Any exception during setup shows the error screen and closes the activity.
		try {
			Ads.append(this, R.id.ads_container, 1);
			// readRequest must come before the account check and presenter.bind, which both read
			// request; views and the event subscription are ready before the presenter can drive
			// them.
			readRequest();
			initViews();
			subscribeEvents();
			CommonHelper.applyDimStyle((Activity) this);
			ViewHelpers.setDialogBackground(this);

			// A null or unregistered email shows a dialog and returns before menuController is
			// built or the presenter is bound, leaving the result canceled.
			if (!isAccountKnown(request.email)) {
				CommonHelper.showTextDialog(this, Strings.accountNotFound());
				return;
			}

			// The normalized email, not the raw extra, is what the menu controller receives.
			accountEmail = TextUtils2.normalize(request.email);
			menuController = new FolderMenu(getEvents(), accountEmail, this);

			// Binding last means the presenter only ever sees fully set-up views and a verified
			// account.
			presenter.bind(this, request);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
			finish();
		}
	}

	private void initViews() {
		views.pathBar = CollectionUtils.findView(this, R.id.path_bar);
		views.pathField = (EditText) CollectionUtils.findView(this, R.id.path);
		views.doneButton = (Button) CollectionUtils.findView(this, R.id.done);
		views.clearButton = (ImageButton) CollectionUtils.findView(this, R.id.clear);
		views.doneButton.setOnClickListener(new DoneClickListener(this));
		views.clearButton.setOnClickListener(new ClearPathClickListener(this));
	}

	private void readRequest() {
		request = FoldersListArgs.fromActivity(this);
	}

	@Override
	protected boolean isBackHandled() {
		// Once the tabs are shown, back is consumed; the current tab is sent through the
		// ResultCallback event instead.
		if (pager == null) {
			return false;
		}
		FolderListTab tab = getCurrentTab();
		getEvents().raise(ResultCallback.class).onResult(tab);
		return true;
	}

	FolderListTab getCurrentTab() {
		int item = pager.getCurrentItem();
		// A pager position of -1 maps to null; any other position indexes tabs, e.g. position 1
		// gives the second tab.
		return item == -1 ? null : tabs.get(item);
	}

	public void onFolderSelected(FolderItem folder) {
		presenter.setPathAndEmail(folder.path, folder.name);
	}

	@Override
	public void setCurrentTab(int index) {
		pager.setCurrentItem(index);
	}

	@Override
	public void setPathText(String path) {
		views.pathField.setText(path);
	}

	@Override
	public void finishWithResult(String path, String email) {
		// Returns the chosen values on the launching intent under the Path and Name extras for the
		// caller's onActivityResult; a failure shows the error screen without finishing.
		try {
			Intent intent = getIntent();
			intent.putExtra("Path", path);
			intent.putExtra("Name", email);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	public void setPathBarVisibility(int visibility) {
		views.pathBar.setVisibility(visibility);
	}

	@Override
	public void showTabs(List<FolderListTab> tabs) {
		this.tabs = tabs;
		// Each call builds a new adapter and page listener over the given list; the indicator is
		// themed by ColorPalette before it is tied to the pager.
		FoldersListPagerAdapter adapter = new FoldersListPagerAdapter(getSupportFragmentManager(), this, this.tabs, request);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		ColorPalette.apply(indicator);
		indicator.setViewPager(pager);
		// The listener gets the same list as the adapter, so page positions map to the same tabs.
		indicator.setOnPageChangeListener(new TabPageChangeListener(this, this.tabs));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Until menuController exists the default menu is used; after that FolderMenu builds it
		// for the selected tab.
		return menuController == null ? super.onCreateOptionsMenu(menu) : menuController.prepareMenu(menu, selectedTab);
	}

	private void subscribeEvents() {
		eventSubscriber.subscribe(eventBus, new ActivityStartListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that FolderMenu does not handle, or that arrive before it exists, fall through to
		// the base class.
		return menuController != null && menuController.onMenuItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}

	private boolean isAccountKnown(String email) {
		// A null email counts as unknown without a lookup; any other email must be registered with
		// AccountManager2.
		return email == null ? false : ServiceLocator.get(AccountManager2.class).getAccountByEmail(email) != null;
	}

	public FolderListTab initAppState() {
		return selectedTab;
	}

	public TabEventHub getTabPage(FolderListTab tab) {
		// Creates the hub on the first request for a tab and returns the same instance afterwards;
		// keys compare through FolderListTab's equals and hashCode.
		if (!tabPages.containsKey(tab)) {
			tabPages.put(tab, createTabPage(tab));
		}
		return tabPages.get(tab);
	}

	private TabEventHub createTabPage(FolderListTab tab) {
		return new TabEventHub(tab, getEvents(), this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the dim style after a configuration change, as onCreate does.
		CommonHelper.applyDimStyle((Activity) this);
	}
}
