/*
 * Lets the user choose which accounts a rule applies to. It reads the rule id from the launching
 * intent, loads the rule, and builds a CheckedItemsModel from the rule's any-account flag, its
 * account list and the emails of all configured accounts. That model backs the list adapter, and
 * the any-account checkbox decides whether the list is enabled. Any failure during setup opens
 * ErrorActivity instead.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.injection.AppServices;
import com.elmelia.models.Account;
import com.elmelia.preferences.CheckedItemsModel;
import com.elmelia.preferences.LocationsListAdapter;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

import java.util.ArrayList;

public class RuleEditorAccounts extends MdActivity {

	private AccountsArgs args = new AccountsArgs();
	private AccountViews views = new AccountViews();
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);

	Rule rule;
	CheckedItemsModel accountsList;
	private LocationsListAdapter accountAdapter;

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorAccounts.class);
		// Needed because the given Context may not be an Activity, and Android requires a new task
		// to start an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.prefs_rule_editor_accounts);
		ActivityLayoutHelper.apply(this);

		try {
			readRuleId();
			// ruleId is -1 when the intent carries no "RuleId" extra.
			this.rule = this.ruleStore.getById(args.ruleId);
			// Must come before findViews, because the adapter created there wraps accountsList.
			accountsList = new CheckedItemsModel(rule.isAnyAccount, rule.accounts, getAccountNames(), new AccountsChangeListener(this));
			// If an earlier step throws, the views are never bound.
			findViews();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void readRuleId() {
		Intent intent = getIntent();
		args.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void findViews() {
		views.checkBox = (CheckBox) findViewById(ViewIds.any_account);
		views.list = (ListView) findViewById(ViewIds.accounts);
		views.text = (TextView) findViewById(ViewIds.list_is_empty);
		views.button = (Button) findViewById(ViewIds.done);

		accountAdapter = new LocationsListAdapter(getContext(), accountsList);
		views.list.setAdapter(accountAdapter);

		views.checkBox.setOnCheckedChangeListener(new AccountsCheckedListener(this));
		views.button.setOnClickListener(new CancelClickListener(this));

		// Called after the listener is attached, so the listener runs when the rule's flag differs
		// from the checkbox's current state.
		views.checkBox.setChecked(rule.isAnyAccount);

		updateVisibility();
	}

	private ArrayList<String> getAccountNames() {
		ArrayList<String> r = new ArrayList<String>();
		for (Account account : AppServices.getAccountsModel().getAllAccounts()) {
			// Accounts are identified by email, in the order the accounts model returns them.
			r.add(account.email);
		}
		return r;
	}

	private void updateVisibility() {
		// With no accounts, the empty-list text is shown in place of the list.
		if (accountsList.size() == 0) {
			views.text.setVisibility(View.VISIBLE);
			views.list.setVisibility(View.GONE);
		} else {
			views.text.setVisibility(View.GONE);
			views.list.setVisibility(View.VISIBLE);
		}

		updateEnabled();
	}

	final void updateEnabled() {
		// The list is disabled while the rule applies to any account. The adapter is refreshed on
		// every call so its rows reflect that state.
		boolean enabled = !rule.isAnyAccount;
		views.list.setEnabled(enabled);
		accountAdapter.refresh(true);
	}

}
