/*
 * Lists the rules of one rule group taken from the launching intent, and lets the user open,
 * create, reorder, enable, disable or delete them. For the two account-scoped groups, a spinner of
 * sorted account names chooses whose rules appear. Rules sit in one ArrayList that reloadRules
 * clears and refills and that RulesAdapter reads directly, so each change reloads first and then
 * notifies the adapter. Listener classes in this package call back into the package-private
 * methods here.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.AccountAddresses;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RulesListActivity extends MdActivity {

	/**
	 * View references sit in a holder that listeners such as NewRuleDialogListener reach into.
	 */
	RulesListViews views = new RulesListViews();
	RulesListState state = new RulesListState();

	private static final int MENU_DELETE_ID = 1;
	private static final int MENU_TOGGLE_ID = 2;

	/**
	 * Fetched from the service locator when the activity object is constructed.
	 */
	private RuleManager2 rulesManager = ServiceLocator.get(RuleManager2.class);
	private RulesAdapter adapter;
	private ArrayList<String> accountNames;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled, never reassigned.
	 */
	private ArrayList<Rule> rules = new ArrayList<Rule>();

	/**
	 * The group goes in by its string form, which readIntentExtras parses back with valueOf, so
	 * toString must give the constant's name.
	 */
	public static void start(Context context, RuleGroup group) {
		Intent intent = new Intent(context, RulesListActivity.class);
		intent.putExtra("RuleGroup", group.toString());
		context.startActivity(intent);
	}

	/**
	 * The extra email makes the account spinner start on that account if it is in the list.
	 */
	public static void start(Context context, RuleGroup group, String email) {
		Intent intent = new Intent(context, RulesListActivity.class);
		intent.putExtra("RuleGroup", group.toString());
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it is in effect when the window is built.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.prefs_rules_list);
		ActivityLayoutHelper.apply(this);

		// Any setup exception is sent to the error screen instead of crashing the activity.
		try {
			// Extras are read first because the spinner check below depends on the group.
			readIntentExtras();
			findViews();
			bindListeners();
			if (isAccountSpinnerVisible()) {
				setupAccountSpinner();
			} else {
				views.accountsContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	final boolean isAccountSpinnerVisible() {
		return state.group == RuleGroup.ConnectionManagement || state.group == RuleGroup.MailFiltering;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on each start picks up edits made in the rule editor.
		refresh();
	}

	protected void findViews() {
		views.accountsContainer = findViewById(ViewIds.accounts_container);
		views.accountsSpinner = (Spinner) findViewById(ViewIds.accounts);
		views.rulesList = (ListView) findViewById(ViewIds.rules);
		views.emptyText = (TextView) findViewById(ViewIds.list_is_empty);
		views.createButton = (Button) findViewById(ViewIds.create);
		views.helpButton = (Button) findViewById(ViewIds.help);

		// The adapter gets the shared list itself, so later refills show after
		// notifyDataSetChanged.
		adapter = new RulesAdapter(this, rules);
		views.rulesList.setAdapter(adapter);
	}

	private void bindListeners() {
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(views.rulesList);
		views.rulesList.setOnItemClickListener(new RuleItemClickListener(this));
		views.createButton.setOnClickListener(new CreateRuleClickListener(this));
		views.helpButton.setOnClickListener(new HelpClickListener(this));
		views.accountsSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Throws if the group extra is missing or names no RuleGroup constant; onCreate catches
		// it.
		state.group = RuleGroup.valueOf(RuleGroup.class, intent.getStringExtra("RuleGroup"));
		state.email = intent.getStringExtra("Email");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Rule r = rules.get(info.position);

		// The default rule gets no menu items, so it can be neither deleted nor toggled.
		if (!r.isDefault) {
			menu.add(0, MENU_DELETE_ID, 0, Strings.deleteLabel());
		}
		if (!r.isDefault) {
			addToggleMenuItem(menu, r);
		}
	}

	private void addToggleMenuItem(ContextMenu menu, Rule r) {
		String text = r.isDisabled ? Strings.enableLabel() : Strings.disableLabel();
		menu.add(0, MENU_TOGGLE_ID, 0, text);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The position is the row index, which matches an index in the rules list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		boolean handled = false;

		switch (item.getItemId()) {
		case MENU_DELETE_ID:
			deleteRule(info.position);
			handled = true;
			break;

		case MENU_TOGGLE_ID:
			toggleRule(info.position);
			handled = true;
			break;
		}

		return handled;
	}

	private void toggleRule(int position) {
		Rule rule = getRule(position);
		// The flag is saved on the rule, then the list reloads to show the new state.
		rule.isDisabled = !rule.isDisabled;
		rule.save();
		refresh();
	}

	private void deleteRule(int position) {
		Rule rule = getRule(position);
		rulesManager.delete(rule);
		refresh();
	}

	final Rule getRule(int position) {
		return (Rule) adapter.getItem(position);
	}

	final void reloadRules() {
		List<Rule> list = null;

		if (isAccountSpinnerVisible() && views.accountsSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			// With no accounts, nothing is selected and there are no rules to show.
			list = new ArrayList<Rule>();
		} else if (isAccountSpinnerVisible()) {
			String account = getSelectedAccount();
			// A null account yields an empty list instead of a query.
			list = account == null ? new ArrayList<Rule>() : rulesManager.getByGroupAndEmail(state.group, account);
		} else {
			list = rulesManager.getByGroup(state.group);
		}

		// Refilled in place rather than replaced, because the adapter holds this same list.
		rules.clear();
		rules.addAll(list);

		if (rules.size() == 0) {
			views.emptyText.setVisibility(View.VISIBLE);
			views.rulesList.setVisibility(View.GONE);
		} else {
			views.emptyText.setVisibility(View.GONE);
			views.rulesList.setVisibility(View.VISIBLE);
		}
	}

	final String getSelectedAccount() {
		// Spinner positions index accountNames directly, since setupAccountSpinner builds the
		// spinner from that list.
		int i = views.accountsSpinner.getSelectedItemPosition();
		if (i == AdapterView.INVALID_POSITION) {
			return null;
		}
		return accountNames.get(i);
	}

	/**
	 * Called by RulesAdapter after swapping priorities; the adapter notifies itself afterwards.
	 */
	public void onRulesChanged() {
		reloadRules();
	}

	private void setupAccountSpinner() {
		accountNames = AccountAddresses.getAccountNames();
		// Sorted before the adapter is built, so spinner positions and accountNames indexes agree.
		Collections.sort(accountNames);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, LayoutIds.simple_spinner_item, accountNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		views.accountsSpinner.setAdapter(adapter);

		// Preselects the account passed to start; an email not in the list leaves the first
		// account selected.
		if (state.email != null) {
			int i = CollectionUtils.indexOf(accountNames, state.email);
			if (i != -1) {
				views.accountsSpinner.setSelection(i);
			}
		}
	}

	protected void showNewRuleDialog() {
		// Kept in views so NewRuleDialogListener can read the typed name back.
		views.dialog = new InputDialog(getContext());
		views.dialog.setTitle((CharSequence) Strings.newRuleTitle());
		views.dialog.setPositiveListener(new NewRuleDialogListener(this));
		views.dialog.display();
	}

	private void showAbout(int id) {
		AboutActivity.startWithTitle(this, Strings.aboutTitle(), id);
	}

	private void refresh() {
		reloadRules();
		notifyAdapterChanged();
	}

	final void notifyAdapterChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Picks a help page by group, falling back to the general rules page.
	 */
	protected void showHelp() {
		if (state.group == RuleGroup.MailFiltering) {
			showAbout(RawIds.help_about_filtering);
		} else if (state.group == RuleGroup.ConnectionManagement) {
			showAbout(RawIds.help_about_connection);
		} else {
			showAbout(RawIds.help_about_rules);
		}
	}
}
