/*
 * Shows the rules of one rule group in a list. For the ConnectionManagement and MailFiltering
 * groups, it also fills a spinner with the account names sorted alphabetically and loads only the
 * selected account's rules. onCreate resolves the group and wires views and listeners inside a try
 * block that hands any failure to ErrorActivity. onStart reloads the rules every time the screen
 * becomes visible. reloadRules refills the shared rules list and switches between the list and the
 * empty label. Non-default rules can be deleted from a long-press menu.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.AccountNames;
import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityTheme;
import com.elmelia.MenuPopup;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;
import com.elmelia.rules.RuleGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the rules of one RuleGroup, named by the "RuleGroup" extra. For account-based groups, a
 * spinner picks which account's rules are shown.
 */
public class RulesListActivity extends MyActivity
{
	RulesListViews views = new RulesListViews();
	RulesListState state = new RulesListState();

	private RuleStorage ruleStorage = ServiceLocator.get( RuleStorage.class );
	/**
	 * Item id added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int MENU_DELETE = 1;

	/**
	 * This list object is handed to the RulesAdapter in initViews, and reloadRules clears and
	 * refills it in place rather than assigning a new list.
	 */
	private ArrayList<Rule> rules = new ArrayList<Rule>();
	BaseAdapter adapter;

	/**
	 * The group travels as its enum name. readGroupFromIntent turns it back with Enum.valueOf, so
	 * the text must match a RuleGroup constant exactly.
	 */
	public static void start( Context context, RuleGroup group ) {
		Intent intent = new Intent( context, RulesListActivity.class );
		intent.putExtra( "RuleGroup", group.toString() );
		context.startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// Runs before super.onCreate and setContentView, so whatever it changes is already in
		// place when the layout is inflated.
		ActivityTheme.apply( this );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.prefs_rules_list );
		ActivityHelper.setup( this );

		// A missing extra makes Enum.valueOf throw NullPointerException, and an unknown name makes
		// it throw IllegalArgumentException; both land in this catch.
		try {
			readGroupFromIntent();
			initViews();
			setListeners();

			if ( isAccountRules() ) {
				loadAccounts();
			} else {
				views.accountsContainer.setVisibility( View.GONE );
			}
		} catch ( Exception ex ) {
			ErrorActivity.startWithException( this, ex );
		}
	}

	final boolean isAccountRules() {
		// True only for ConnectionManagement or MailFiltering. Every other group, and a null
		// group, gives false.
		return state.group == RuleGroup.ConnectionManagement ? true : state.group == RuleGroup.MailFiltering;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on each start picks up changes made while this screen was in the background.
		reloadRules();

		adapter.notifyDataSetChanged();
	}

	protected void initViews() {
		views.accountsContainer = findViewById( R.id.accounts_container );
		views.accountsSpinner = (Spinner) findViewById( R.id.accounts );
		views.rulesList = (ListView) findViewById( R.id.rules );
		views.emptyLabel = (TextView) findViewById( R.id.list_is_empty );
		views.createButton = (Button) findViewById( R.id.create );
		views.helpButton = (Button) findViewById( R.id.help );

		adapter = new RulesAdapter( this, rules );
		views.rulesList.setAdapter( adapter );
	}

	private void setListeners() {
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu( views.rulesList );

		views.rulesList.setOnItemClickListener( new RuleClickListener( this ) );
		views.createButton.setOnClickListener( new CreateRuleClickListener( this ) );
		views.helpButton.setOnClickListener( new HelpClickListener( this ) );
		views.accountsSpinner.setOnItemSelectedListener( new ActivityResultHandler( this ) );
	}

	private void readGroupFromIntent() {
		Intent intent = getIntent();
		state.group = Enum.valueOf( RuleGroup.class, intent.getStringExtra( "RuleGroup" ) );
	}

	final Context getActivityContext() {
		return this;
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// The row position indexes rules directly. Default rules get an empty menu, so they can
		// never be deleted.
		Rule rule = rules.get( info.position );
		if ( rule.isDefault ) {
			return;
		}

		menu.add( 0, MENU_DELETE, 0, Strings.delete() ).setIcon( R.drawable.ic_menu_delete );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean processed = false;

		if ( item.getItemId() == MENU_DELETE ) {
			Rule rule = (Rule) adapter.getItem( info.position );
			rule.delete();

			// Re-reads storage after the delete, so the row disappears and the empty label shows
			// if it was the last rule.
			reloadRules();
			adapter.notifyDataSetChanged();

			processed = true;
		}

		return processed;
	}

	final void reloadRules() {
		ArrayList<Rule> list;
		if ( isAccountRules() ) {
			// With no accounts, nothing is selected and there are no rules to show.
			if ( views.accountsSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION ) {
				list = new ArrayList<Rule>();
			} else {
				list = ruleStorage.load( state.group, getSelectedAccount() );
			}
		} else {
			list = ruleStorage.load( state.group );
		}

		rules.clear();
		rules.addAll( list );

		if ( rules.size() == 0 ) {
			views.emptyLabel.setVisibility( View.VISIBLE );
			views.rulesList.setVisibility( View.GONE );
		} else {
			views.emptyLabel.setVisibility( View.GONE );
			views.rulesList.setVisibility( View.VISIBLE );
		}
	}

	private ArrayList<String> accountNames;

	final String getSelectedAccount() {
		int position = views.accountsSpinner.getSelectedItemPosition();
		// The position indexes accountNames, the same sorted list given to the spinner adapter, so
		// position 0 is the alphabetically first account. Callers must first rule out
		// INVALID_POSITION, as reloadRules does.
		return accountNames.get( position );
	}

	public void refresh() {
		reloadRules();
	}

	private void loadAccounts() {
		accountNames = AccountNames.getAll();
		// Sorted in place before it reaches the adapter. For example, "b@x" and "a@x" appear as
		// "a@x", then "b@x", and getSelectedAccount relies on that same order.
		Collections.sort( accountNames );
		ArrayAdapter<String> accountsAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, accountNames );
		accountsAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		views.accountsSpinner.setAdapter( accountsAdapter );
	}

	protected void showHelpPopup() {
		// A new popup is built on every call.
		views.helpPopup = new MenuPopup( getActivityContext() );
		views.helpPopup.setTitle( Strings.help() );
		views.helpPopup.setListener( new HelpPopupListener( this ) );
		views.helpPopup.show();
	}

	private void showAbout( int titleResource ) {
		AboutActivity.show( this, Strings.rulesHelp(), titleResource );
	}
}
