/*
 * Shows the spam sender blacklist as tabs in a ViewPager with a TabPageIndicator, and lets the
 * user add an address through a menu item. That item opens a ConfirmDialog listing address
 * suggestions that exclude the address book, with a BlacklistClickListener given this activity as
 * its listener. addEnteredAddress stores an address in the list that matches the current tab.
 * onCreate applies the theme, sends any pending crash report and builds the tabs; if setup throws,
 * it shows ErrorActivity.
 */
package com.elmelia.spam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ConfirmDialog;
import com.elmelia.CrashReports;
import com.elmelia.IconAttributes;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.AddressAdapter;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class SpamBlacklistActivity extends MdActivity {
	/**
	 * Launches this activity from any context with an explicit intent.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SpamBlacklistActivity.class);
		context.startActivity(intent);
	}

	private AddressSuggestions addressProvider;
	private BlacklistViews tabHolder = new BlacklistViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView, so the layout is inflated
		// with it.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spam_blacklist_activity);
        CrashReports.sendPendingCrashReport(this);

		try {
			addressProvider = ServiceLocator.get(AddressSuggestions.class);

			initState();
			themeHolder();
			initAppState();
			// This builds the pager and tab indicator. addEnteredAddress reads the pager, so
			// adding an address depends on this step having run.
			setupTabs();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	private void initAppState() {
	}

	private void themeHolder() {
	}

	private void initState() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		IconAttributes attributes = new IconAttributes(this);
		// 27 is the item id that onOptionsItemSelected checks for, so the two values must stay
		// equal.
		MenuItemUtils.addMenuItem(menu, 27, Strings.menuAdd(), attributes.iconId0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// Items other than 27 go to the base class, so its own menu handling keeps working.
		switch (item.getItemId()) {
		case 27:
			showAddDialog();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void showAddDialog() {
		showAddAddressDialog(this);
	}

	private void showAddAddressDialog(Context context) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle(Strings.addDialogTitle());
		dialog.setIconHint(1);

		// Suggestions are fetched fresh each time the dialog opens and exclude address book
		// entries.
		List source = addressProvider.getSuggestionsWithoutAddressBook();
		AddressAdapter adapter = new AddressAdapter(context, R.layout.auto_completion_line_with_fixed_colors, source);
		dialog.setAdapter(adapter);

		BlacklistClickListener clicker = new BlacklistClickListener(this, dialog);
		dialog.setListener(clicker);

		dialog.show();
	}

	/**
	 * The selected tab picks the entry type: tab 0 adds spam and tab 1 adds ham. Any other index
	 * throws from pageToListType.
	 */
	protected void addEnteredAddress(String text) {

		int type = SpamBlacklistUtils.pageToListType(tabHolder.pager.getCurrentItem());
		SpamBlacklistUtils.addEntry(type, text);
	}

	/**
	 * Builds the pager on a new adapter from the support fragment manager and binds the indicator
	 * to it. The page-change listener goes on the indicator because setViewPager makes the
	 * indicator the pager's own listener, and the indicator then passes the events on.
	 */
	private void setupTabs() {
		SpamBlacklistPagerAdapter adapter = new SpamBlacklistPagerAdapter(getSupportFragmentManager());

		tabHolder.pager = (ViewPager) findViewById(R.id.pager);
		tabHolder.pager.setAdapter(adapter);

		tabHolder.tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabHolder.tabIndicator.setViewPager(tabHolder.pager);
		tabHolder.tabIndicator.setOnPageChangeListener(new BlacklistPageListener(this));
	}
}
