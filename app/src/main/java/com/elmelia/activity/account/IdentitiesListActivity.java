/*
 * Shows all accounts from AccountManager as a list sorted by IdentityAddressComparator, with an
 * empty-list message when there are none. onCreate looks up AccountsCache and AccountManager
 * through ServiceLocator and binds the list, buttons and adapter. onStart and refresh reload the
 * list each time they run. A context menu offers edit, which opens IdentityPreferencesActivity for
 * the item, and delete, which passes the item to AccountManager.update and reloads. The identities
 * list is shared with IdentitiesAdapter and is only ever changed in place.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.DrawableIds;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.AccountInfo;
import com.elmelia.models.AccountManager;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.IdentityPreferencesActivity;

import java.util.ArrayList;
import java.util.Collections;

public class IdentitiesListActivity extends MdActivity {
	/**
	 * Item ids for the context menu, matched in onContextItemSelected.
	 */
	private static final int MENU_DELETE = 1;
	private static final int MENU_EDIT = 2;

	IdentitiesListViews views = new IdentitiesListViews();
	private BaseAdapter identityAdapter;
	AccountsCache identityRepository;
	AccountManager identityStore;
	private IndexHolder extras = new IndexHolder();

	/**
	 * This is the same list instance the adapter reads. reloadIdentities clears and refills it, so
	 * replacing it would leave the adapter showing the old list.
	 */
	private ArrayList<AccountInfo> identities = new ArrayList<AccountInfo>();

	public static void start(Context context) {
		Intent intent = new Intent(context, IdentitiesListActivity.class);
		// NEW_TASK lets callers start this screen from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.identities_list);
		ActivityLayoutHelper.apply(this);
		try {
			identityRepository = ServiceLocator.get(AccountsCache.class);
			identityStore = ServiceLocator.get(AccountManager.class);
			readIntentExtras();
			bindViews();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	/**
	 * Reloads every time the screen becomes visible, so changes made on other screens show when
	 * the user returns.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		reloadIdentities();
		identityAdapter.notifyDataSetChanged();
	}

	protected void bindViews() {
		views.list = (ListView) findViewById(ViewIds.identities);
		views.emptyText = (TextView) findViewById(ViewIds.list_is_empty);
		views.addButton = (Button) findViewById(ViewIds.create);
		views.helpButton = (Button) findViewById(ViewIds.help);

		identityAdapter = new IdentitiesAdapter(this, identities);
		views.list.setAdapter(identityAdapter);
		views.list.setOnItemClickListener(new IdentityItemClickListener(this));
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(views.list);

		views.addButton.setOnClickListener(new AddIdentityClickListener(this));
		views.helpButton.setOnClickListener(new IdentitiesHelpClickListener(
				this));
	}

	/**
	 * id is a list position, not a record id. The adapter maps it to the AccountInfo at that
	 * index.
	 */
	protected void openIdentity(int id) {
		AccountInfo item = (AccountInfo) identityAdapter.getItem(id);
		IdentityPreferencesActivity.launch(getContext(), item);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing extra leaves position at -1.
		extras.position = intent.getIntExtra("RuleId", -1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, MENU_EDIT, 0, Strings.edit()).setIcon(
				DrawableIds.ic_menu_edit);
		menu.add(Menu.NONE, MENU_DELETE, 0, Strings.delete()).setIcon(
				DrawableIds.ic_menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo contextMenu = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position indexes identities directly. This matches what the adapter shows because
		// both use the same list.
		int id = contextMenu.position;
		switch (item.getItemId()) {
		case MENU_DELETE:
			AccountInfo identity = this.identities.get(contextMenu.position);

			this.identityStore.update(identity);

			reloadIdentities();
			identityAdapter.notifyDataSetChanged();

			return true;
		case MENU_EDIT:
			openIdentity(id);
			return true;
		}
		return false;
	}

	private void reloadIdentities() {
		identities.clear();
		identities.addAll(this.identityStore.getAccounts());
		// Sorting after the refill fixes the order that the adapter shows and that context-menu
		// positions refer to.
		Collections.sort(identities, new IdentityAddressComparator(this));

		// An empty list hides the ListView and shows the empty-text view; otherwise the reverse.
		if (identities.size() == 0) {
			views.emptyText.setVisibility(View.VISIBLE);
			views.list.setVisibility(View.GONE);
		} else {
			views.emptyText.setVisibility(View.GONE);
			views.list.setVisibility(View.VISIBLE);
		}
	}

	public void refresh() {
		reloadIdentities();
		identityAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a text dialog for an email address, with the required-field note and an email hint.
	 * It is returned without being shown, so the caller decides when to display it.
	 */
	final InputDialog trace(String title) {
		InputDialog dialog = new InputDialog(this);
		dialog.setTitle(title);
		dialog.setMessage("* " + Strings.requiredNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint(Strings.emailHint());
		return dialog;
	}
}
