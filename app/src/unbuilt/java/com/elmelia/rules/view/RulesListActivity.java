/*
 * Screen listing the rules of one RuleGroup named in the launch intent, with an optional email to
 * preselect. For the connection management and mail filtering groups, an account spinner narrows
 * the list to one account; other groups hide the spinner container and show every rule of the
 * group. reloadRules refills the shared rules list in place, and the adapter is notified
 * afterwards. This reload runs on every onStart, after an account change, and after a delete or an
 * enable toggle from the context menu. An empty list is swapped for a message view.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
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
import com.elmelia.AccountEmails;
import com.elmelia.ConfirmDialog;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleRepository;

import java.util.Collections;
import java.util.List;

public class RulesListActivity extends MdActivity {

	public static void launch(Context context, RuleGroup ruleGroup) {
		Intent intent = new Intent(context, RulesListActivity.class);
		// readIntent parses this string back with Enum.valueOf, so it must exactly match a
		// constant name.
		intent.putExtra("RulesGroup", ruleGroup.toString());
		context.startActivity(intent);
	}

	public static void launchForEmail(Context context, RuleGroup ruleGroup, String email) {
		Intent intent = new Intent(context, RulesListActivity.class);
		intent.putExtra("RulesGroup", ruleGroup.toString());
		// The email only preselects the spinner and is ignored if it is not among the account
		// emails.
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	/**
	 * Context-menu item ids, matched again in onContextItemSelected.
	 */
	private static final int MENU_DELETE = 1;
	private static final int MENU_TOGGLE_ENABLED = 2;

	AccountsViews views = new AccountsViews();
	RuleDraft listState = new RuleDraft();
	private RuleRepository ruleRepository = ServiceLocator.get(RuleRepository.class);
	/**
	 * Handed to the adapter in initAppState and refilled in place by reloadRules, never
	 * reassigned.
	 */
	private List<Rule> rules = CollectionUtils.newList();
	private RulesAdapter rulesAdapter;
	private List<String> accountEmails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme setup happens before super.onCreate so the layout is inflated with it.
		ThemeHelper.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rules_list);

		CrashReports.sendPendingCrashReport(this);
		try {
			// Runs first because hasAccountSpinner and setTitle both read the group it stores.
			readIntent();
			initAppState();
			bindListeners();
			if (hasAccountSpinner()) {
				setupAccountSpinner();
			} else {
				// Without a spinner, accountEmails stays null, and reloadRules never calls
				// selectedEmail because hasAccountSpinner is false.
				views.root.setVisibility(View.GONE);
			}
			setTitle(RuleGroup.titleOf(listState.ruleTarget));
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	final boolean hasAccountSpinner() {
		return listState.ruleTarget == RuleGroup.ConnectionManagement || listState.ruleTarget == RuleGroup.MailFiltering;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start picks up rule changes saved while another screen was in front.
		reloadAndNotify();
	}

	protected void initAppState() {
		views.root = findViewById(R.id.accounts_container);
		views.spinner = (Spinner) findViewById(R.id.accounts);
		views.list = (ListView) findViewById(R.id.rules);
		views.title = (TextView) findViewById(R.id.list_is_empty);
		views.okButton = (Button) findViewById(R.id.create);
		views.cancelButton = (Button) findViewById(R.id.help);
		rulesAdapter = new RulesAdapter(this, rules);
		views.list.setAdapter(rulesAdapter);
	}

	private void bindListeners() {
		registerForContextMenu(views.list);
		views.list.setOnItemClickListener(new RuleItemClickListener(this));
		views.okButton.setOnClickListener(new CreateRuleClickListener(this));
		views.cancelButton.setOnClickListener(new HelpClickListener(this));
		views.spinner.setOnItemSelectedListener(new AccountSelectionListener(this));
	}

	private void readIntent() {
		Intent intent = getIntent();
		// valueOf throws if the extra is missing or names no RuleGroup, and onCreate's catch then
		// shows the error screen.
		listState.ruleTarget = Enum.valueOf(RuleGroup.class, intent.getStringExtra("RulesGroup"));
		// Null when the screen was launched without an email.
		listState.name = intent.getStringExtra("Email");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Rule rule = rules.get(acmi.position);

		// Default rules get no menu items, so they can be neither deleted nor disabled from here.
		if (!rule.isDefault) {
			menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, Strings.delete());
		}
		if (!rule.isDefault) {
			addToggleMenuItem(menu, rule);
		}
	}

	private void addToggleMenuItem(ContextMenu menu, Rule rule) {
		// The label offers the opposite of the current state, so a disabled rule shows enable.
		String title = rule.isDisabled ? Strings.enable() : Strings.disable();
		menu.add(Menu.NONE, MENU_TOGGLE_ENABLED, Menu.NONE, title);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Unknown ids return false, leaving the item to other handlers.
		boolean result = false;
		switch (item.getItemId()) {
		case MENU_DELETE:
			deleteRule(acmi.position);
			result = true;
			break;
		case MENU_TOGGLE_ENABLED:
			toggleRuleEnabled(acmi.position);
			result = true;
			break;
		}
		return result;
	}

	private void toggleRuleEnabled(int index) {
		Rule rule = getRuleAt(index);
		// Flips, persists and reloads, so both the list and the next menu label reflect the new
		// state.
		rule.isDisabled = !rule.isDisabled;
		rule.save();
		reloadAndNotify();
	}

	private void deleteRule(int index) {
		Rule rule = getRuleAt(index);
		rule.delete();
		reloadAndNotify();
	}

	final Rule getRuleAt(int index) {
		return (Rule) rulesAdapter.getItem(index);
	}

	final void reloadRules() {
		@SuppressWarnings("rawtypes")
		List list;
		if (hasAccountSpinner()) {
			// Requires setupAccountSpinner to have run, since selectedEmail reads accountEmails.
			// With no accounts there is no selection, so the list stays empty.
			list = views.spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION
					? Collections.emptyList()
					: ruleRepository.getRulesForAccount(listState.ruleTarget, selectedEmail());
		} else {
			list = ruleRepository.getRules(listState.ruleTarget);
		}
		// The same list object is refilled in place; notifying the adapter is left to the caller.
		this.rules.clear();
		this.rules.addAll(list);

		// An account with no rules, for example, hides the list and shows the empty-list message
		// view instead.
		if (rules.size() == 0) {
			views.title.setVisibility(View.VISIBLE);
			views.list.setVisibility(View.GONE);
		} else {
			views.title.setVisibility(View.GONE);
			views.list.setVisibility(View.VISIBLE);
		}
	}

	final String selectedEmail() {
		int position = views.spinner.getSelectedItemPosition();
		// The position indexes the sorted accountEmails that the spinner adapter was built over;
		// reloadRules checks for an invalid position before calling this.
		return accountEmails.get(position);
	}

	/**
	 * Reloads the rules without notifying the adapter.
	 */
	public void themeHolder() {
		reloadRules();
	}

	private void setupAccountSpinner() {
		accountEmails = AccountEmails.getAll();
		// Sorting happens before the adapter is built and before the preselect lookup, so
		// positions and indexOf refer to the same order.
		Collections.sort(accountEmails);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, accountEmails);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		views.spinner.setAdapter(ad);
		if (listState.name != null) {
			// With sorted emails [A, B] and a name of B, index is 1 and B is selected; an unknown
			// email leaves the spinner's default selection.
			int index = CollectionUtils.indexOf(accountEmails, listState.name);
			if (index != -1) {
				views.spinner.setSelection(index);
			}
		}
	}

	protected void initTheme() {
		// A fresh dialog is built on each click, and NewRuleClickListener is given this activity.
		views.dialog = new ConfirmDialog(getActivity());
		views.dialog.setTitle((CharSequence) Strings.newRule());
		views.dialog.setListener(new NewRuleClickListener(this));
		views.dialog.show();
	}

	protected void getThemeId() {
		// Every group other than filtering and connection management falls back to the general
		// rules help page.
		if (listState.ruleTarget == RuleGroup.MailFiltering) {
			showHelpPage(R.raw.help_about_filtering);
		} else if (listState.ruleTarget == RuleGroup.ConnectionManagement) {
			showHelpPage(R.raw.help_about_connection);
		} else {
			showHelpPage(R.raw.help_about_rules);
		}
	}

	private void showHelpPage(int resourceId) {
		AboutActivity.start(this, Strings.help(), resourceId);
	}

	private void reloadAndNotify() {
		// Reload comes first, so the adapter redraws from the refilled list.
		reloadRules();
		notifyAdapterChanged();
	}

	final void notifyAdapterChanged() {
		rulesAdapter.notifyDataSetChanged();
	}

}
