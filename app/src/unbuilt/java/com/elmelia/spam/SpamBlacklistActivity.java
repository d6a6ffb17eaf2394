/*
 * Screen for editing the sender black and white lists as tabs in a view pager. The options menu
 * has an add item that opens an input dialog with address suggestions, and its positive button
 * goes to a BlacklistDialogListener. trace adds an address to the list for the selected tab.
 * Exceptions during setup after the layout is set are caught and handed to ErrorActivity.
 */
package com.elmelia.spam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MenuItemHelper;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.IconSet;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.FilterableArrayAdapter;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class SpamBlacklistActivity extends MdActivity {
	private TabsHolder pagerViews = new TabsHolder();
	private AutoCompleteAddresses contactSource;

	public static void start(Context context) {
		Intent intent = new Intent(context, SpamBlacklistActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.spam_blacklist_activity);
		ActivityLayoutHelper.setup(this);

		// Any exception from the service lookup or the pager setup is caught here and passed, with
		// this activity, to ErrorActivity.
		try {
			contactSource = ServiceLocator.get(AutoCompleteAddresses.class);

			initState();
			initListeners();
			initHelpers();

			initPager();

		} catch (Exception e) {
			ErrorActivity.a(this, e);
		}
	}

	private void initHelpers() {
	}

	private void initListeners() {
	}

	private void initState() {
	}

	private void initPager() {
		SpamPagerAdapter adapter = new SpamPagerAdapter(getSupportFragmentManager());

		pagerViews.pager = (ViewPager) findViewById(ViewIds.pager);
		pagerViews.pager.setAdapter(adapter);

		pagerViews.indicator = (TabPageIndicator) findViewById(ViewIds.indicator);
		pagerViews.indicator.setViewPager(pagerViews.pager);
		// The page-change listener is set on the indicator after the indicator has been bound to
		// the pager.
		pagerViews.indicator.setOnPageChangeListener(new BlacklistPageChangeListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		IconSet icons = new IconSet(this);

		// Menu id 29 ties this item to the case in onOptionsItemSelected, so both must change
		// together.
		MenuItemHelper.addMenuItemWithIcon(menu, 29, Strings.menuAdd(), icons.addIcon);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 29:
			openAddDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void openAddDialog() {
		showAddressPicker(SpamBlacklistActivity.this);
	}

	private void showAddressPicker(Context context) {
		InputDialog d = new InputDialog(context);
		d.setTitle(Strings.addAddressTitle());
		d.setInputType(InputType.TYPE_CLASS_TEXT);

		// contactSource is set inside the try block in onCreate; if that lookup failed, it is
		// still null here.
		ArrayList list = contactSource.getAddressesWithoutAddressBook();

		FilterableArrayAdapter adapter;
		adapter = new FilterableArrayAdapter(context, LayoutIds.auto_completion_line_with_fixed_colors, list);

		d.setAdapter(adapter);
		d.setPositiveListener(new BlacklistDialogListener(this, d));

		d.show();
	}

	/**
	 * Passes the indicator's value through toMode, which throws for anything but 0 or 1, and adds
	 * the address to the resulting list.
	 */
	protected void trace(String s) {
		SpamActions.addEntry(SpamActions.toMode(pagerViews.indicator.b()), s);
	}
}
