/*
 * List screen of rule categories that opens the rule list for the tapped row. onCreate applies the
 * theme, sets the layout, takes the list view and attaches a click listener built on this
 * activity, and openGroup turns a row position into a RuleGroup.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityTheme;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyListActivity;
import com.elmelia.pro.R;
import com.elmelia.rules.RuleGroup;

public class RuleCategoriesActivity extends MyListActivity {
	/**
	 * Holds the list view that initListeners attaches the click handler to.
	 */
	private CategoriesState categories;

	public RuleCategoriesActivity() {
		categories = new CategoriesState();
	}

	public static void start(Context context) {
		Intent windowIntent = new Intent(context, RuleCategoriesActivity.class);
		context.startActivity(windowIntent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rules_categories);

		ActivityHelper.init(this);

		try {
			initState();
			initList();
			initListeners();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void initState() {
	}

	private void initList() {
		categories.listView = getListView();
	}

	private void initListeners() {
		categories.listView.setOnItemClickListener(new RuleCategoryClickListener(this));
	}

	protected void openGroup(int position) {
		openRulesGroup(position);
	}

	/**
	 * Rows are fixed by position: 0 is Notification, 1 is ConnectionManagement and 2 is
	 * MailFiltering, so the layout's row order must match; any other position throws.
	 */
	private void openRulesGroup(int position) {
		if (position == 0)
			RulesListActivity.start(this, RuleGroup.Notification);
		else if (position == 1)
			RulesListActivity.start(this, RuleGroup.ConnectionManagement);
		else if (position == 2)
			RulesListActivity.start(this, RuleGroup.MailFiltering);
		else
			throw new RuntimeException("Unexpected group.");
	}
}
