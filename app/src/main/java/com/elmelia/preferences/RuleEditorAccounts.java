/*
 * Screen for choosing which accounts a stored rule applies to. onCreate reads the rule id from the
 * intent, loads the rule and builds an AccountsSelector from the rule's any-account flag, its
 * account list and the current account emails, and initViews puts that selector behind a list
 * adapter. The any-account checkbox and the list share the rule's state: the list is enabled only
 * when the rule is not for any account.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.app.ActivityHelper;
import com.elmelia.accounts.AccountsCache;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.models.Account;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;

import java.util.ArrayList;

public class RuleEditorAccounts extends MyActivity {
	private RuleIdState state;
	private AccountsViews views;

	private RuleStorage rulesRepository;

	Rule rule;
	private AccountsAdapter adapter;

	AccountsSelector accountsSelector;

	public RuleEditorAccounts() {
		state = new RuleIdState();

		views = new AccountsViews();

		// Looked up in the constructor, so RuleStorage must already be registered when the
		// activity is instantiated.
		rulesRepository = ServiceLocator.get(RuleStorage.class);
	}

	public static void start(Context context, int ruleId) {
		Intent windowIntent = new Intent(context, RuleEditorAccounts.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity.
		windowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// readIntent reads this key back, with -1 when it is missing.
		windowIntent.putExtra("RuleId", ruleId);
		context.startActivity(windowIntent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_accounts);

		ActivityHelper.init(this);

		try {
			readIntent();

			rule = rulesRepository.getRule(state.ruleId);

			accountsSelector = new AccountsSelector(rule.isAnyAccount, rule.accounts, getAccountNames(), new AccountsSelectionListener(this));

			// Must follow the selector's creation, since the adapter is built on it.
			initViews();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		state.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void initViews() {
		views.anyAccount = (CheckBox)findViewById(R.id.any_account);
		views.accounts = (ListView)findViewById(R.id.accounts);
		views.listIsEmpty = (TextView)findViewById(R.id.list_is_empty);
		views.done = (Button)findViewById(R.id.done);

		adapter = new AccountsAdapter(getThisContext(), accountsSelector);
		views.accounts.setAdapter(adapter);

		views.anyAccount.setOnCheckedChangeListener(new AnyAccountCheckedListener(this));

		views.done.setOnClickListener(new DoneClickListener(this));

		// Set after the listener is attached, so the listener fires when this value differs from
		// the checkbox's current state.
		views.anyAccount.setChecked(rule.isAnyAccount);

		updateEmptyState();
	}

	/**
	 * Collects the emails from AccountsCache in the order it returns the accounts.
	 */
	private ArrayList<String> getAccountNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Account account : AccountsCache.getInstance().getAccounts())
			names.add(account.email);
		return names;
	}

	private Context getThisContext() {
		return this;
	}

	/**
	 * With zero entries in the selector the empty text replaces the list; in either case it ends
	 * by refreshing the enabled state.
	 */
	private void updateEmptyState() {
		if (accountsSelector.getCount() == 0) {
			views.listIsEmpty.setVisibility(View.VISIBLE);
			views.accounts.setVisibility(View.GONE);
		} else {
			views.listIsEmpty.setVisibility(View.GONE);
			views.accounts.setVisibility(View.VISIBLE);
		}

		updateEnabledState();
	}

	final void updateEnabledState() {
		// The list is enabled only when the rule does not apply to any account.
		boolean enabled = !rule.isAnyAccount;

		views.accounts.setEnabled(enabled);

		adapter.refresh(true);
	}
}
