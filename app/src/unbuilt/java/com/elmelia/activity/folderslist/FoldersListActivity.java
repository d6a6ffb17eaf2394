/*
 * Hosts the folder picker and folder browser as a tabbed screen. The static helpers build the
 * launching intent with the account email, a path, optional uids and a mode. onCreate reads these
 * back, checks that the account exists, and hands the state to the presenter, which calls back
 * through the FoldersListView methods to build the tabs, show the path bar and return a result.
 * Page changes keep currentFolder in step, and one controller per tab is created on demand and
 * kept for the activity's life.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.ads.AdsHelper;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.AccountsCache;
import com.elmelia.parsing.MailHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class FoldersListActivity extends MdActivity implements FoldersListView {

	private RuleGroup pathFields = new RuleGroup();

	private ViewPager pager;

	private List<FolderTab> folders;
	FolderTab currentFolder;
	FoldersListPresenter presenter = new FoldersListPresenter();

	private String email;
	private FoldersMenu menuHandler;

	private FoldersListArguments state = new FoldersListArguments();

	public Map<Integer, FoldersListFragment2> pageCache = CollectionUtils.newMap();

	private Map<FolderTab, FoldersListController> pageStates = CollectionUtils.newMap();

	public FoldersListFragment menuHelper;

	public static void start(Context context, String email, String folder) {
		Intent intent = new Intent(context, FoldersListActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("Path", folder);
		// Mode 0 is the browse mode, in which the presenter hides the path bar.
		intent.putExtra("Mode", 0);
		context.startActivity(intent);
	}

	public static void startForResult(Activity activity, int requestCode, String email, String action,
			int folderListMode) {
		// uids are null on this path, unlike the other startForResult helpers.
		Intent intent = createIntent(requestCode, email, action, null, folderListMode);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(ActivityCallback activity, int requestCode, String email, String action,
			String[] uids) {
		Intent intent = createIntent(requestCode, email, action, uids);
		activity.startActivityForResult(intent, requestCode);
	}

	public static Intent createIntent(int requestCode, String email, String action, String[] uids) {
		// Callers without a mode get mode 3, which prefills the path from the recent-folder cache.
		return createIntent(requestCode, email, action, uids, 3);
	}

	public static void startForResult(Fragment fragment, int requestCode, String email, String action, String[] uids) {
		Intent intent = createIntent(requestCode, email, action, uids, 3);
		fragment.startActivityForResult(intent, requestCode);
	}

	private static Intent createIntent(int requestCode, String email, String action, String[] uids, int folderListMode) {
		// Built from the Context in the service locator, so callers need not pass one.
		Intent intent = new Intent(getContext(), FoldersListActivity.class);
		intent.putExtra("RequestCode", requestCode);
		intent.putExtra("Email", email);
		intent.putExtra("Path", action);
		intent.putExtra("Uids", uids);
		intent.putExtra("Mode", folderListMode);
		return intent;
	}

	private static Context getContext() {
		return ServiceLocator.get(Context.class);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		// Any exit other than finishWithPath returns a cancelled result.
		setResult(Activity.RESULT_CANCELED);

		setContentView(LayoutIds.folders_list_activity);
		ActivityLayoutHelper.apply(this);

		// Any failure during setup shows the error screen and closes the activity.
		try {
			AdsHelper.addAds(this, ViewIds.ads_container);

			// State must be loaded before hasEmail reads state.email below.
			loadState();

			bindPathViews();
			subscribeEvents();

			// With no known account the method returns early, so menuHandler stays null and the
			// presenter is never initialised.
			if (!hasEmail(state.email)) {
				MailHelper.showAlert(this, Strings.noAccountMessage());
				return;
			}

			email = MailUtils.getDisplayNameOf(state.email);
			menuHandler = new FoldersMenu(services, this.email, this);

			// The presenter calls back into setTabs, setPathVisibility and setCurrentTab from
			// here.
			presenter.init(this, state);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
			finish();
		}
	}

	private void bindPathViews() {
		pathFields.pathBar = CollectionUtils.findView(this, ViewIds.path_bar);
		pathFields.path = (EditText) CollectionUtils.findView(this, ViewIds.path);
		pathFields.done = (Button) CollectionUtils.findView(this, ViewIds.done);
		pathFields.clear = (ImageButton) CollectionUtils.findView(this, ViewIds.clear);

		pathFields.done.setOnClickListener(new PathDoneClickListener(this));
		pathFields.clear.setOnClickListener(new PathClearClickListener(this));

	}

	private void loadState() {
		state = FoldersListArguments.fromActivity(this);
	}

	@Override
	protected boolean isBackHandled() {
		// Back is consumed once the tabs exist. It republishes the current tab instead of leaving.
		if (pager == null) {
			return false;
		}
		FolderTab mode = currentFolderOrNull();
		getEventBus().getSyncPublisher(TabSelectCallback.class).onTabSelected(mode);
		return true;
	}

	private FolderTab currentFolderOrNull() {
		int pos = pager.getCurrentItem();
		// A position of -1 maps to no tab instead of indexing the list.
		return pos == -1 ? null : folders.get(pos);
	}

	private FoldersListFragment2 currentPageOrNull() {
		int pos = pager.getCurrentItem();
		// Returns null when the fragment for this position has not been cached.
		return pageCache.get(pos);
	}

	public void selectFolder(FolderItem folder) {
		presenter.setPath(folder.path, folder.name);
	}

	@Override
	public void setCurrentTab(int index) {
		pager.setCurrentItem(index);
	}

	@Override
	public void setPathText(String name) {
		pathFields.path.setText(name);
	}

	@Override
	public void finishWithPath(String path, String name) {
		try {
			// Reuses the launching intent, so its request code, email and uids go back with the
			// result, and Path is replaced by the chosen one.
			Intent data = getIntent();
			data.putExtra("Path", path);
			data.putExtra("Name", name);

			setResult(Activity.RESULT_OK, data);
			finish();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	public void setPathVisibility(int state) {
		pathFields.pathBar.setVisibility(state);
	}

	@Override
	public void setTabs(List<FolderTab> folders) {
		this.folders = folders;
		// The pager adapter gets the same tab list that FolderPageChangeListener indexes, which
		// keeps positions in step.
		FoldersPagerAdapter a = new FoldersPagerAdapter(getSupportFragmentManager(), this, folders, state);

		pager = (ViewPager) findViewById(ViewIds.pager);
		pager.setAdapter(a);

		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(ViewIds.indicator);
		mIndicator.setViewPager(pager);
		// Page changes are observed through the indicator, which was attached to the pager on the
		// line above.
		mIndicator.setOnPageChangeListener(new FolderPageChangeListener(this, folders));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Falls back to the default menu when setup stopped before menuHandler was created.
		return menuHandler == null ? super.onCreateOptionsMenu(menu) : menuHandler.addMenuItems(menu, currentFolder);
	}

	private void subscribeEvents() {
		commonService.register(eventBus, new FoldersListActivityListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuHandler.onMenuItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}

	private boolean hasEmail(String email) {
		// A null email counts as missing; otherwise the account must exist in the accounts cache.
		return email == null ? false : ServiceLocator.get(AccountsCache.class).getAccountByEmail(email) != null;
	}

	public FolderTab getCurrentFolder() {
		return currentFolder;
	}

	public FoldersListController getController(FolderTab tab) {
		// Creates one controller per tab on first request and returns the same instance on later
		// calls.
		if (!pageStates.containsKey(tab)) {
			pageStates.put(tab, createController(tab));
		}

		return pageStates.get(tab);
	}

	private FoldersListController createController(FolderTab tab) {
		return new FoldersListController(tab, getEventBus(), this);
	}
}
