/*
 * Shows the stored identities in a sorted list, or an empty-state text when there are none, and
 * lets the user create, edit or delete them. The list is reloaded from the identity store on every
 * start and after each delete, refilling the one list instance the adapter holds. Editing opens
 * the identity's preferences screen; the context menu offers edit and delete.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.dependency.Dependencies;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ConfirmDialog;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.models.Identity;
import com.elmelia.models.IdentityStore;
import com.elmelia.models.SettingsRepository;
import com.elmelia.preferences.IdentityPreferencesActivity;

import java.util.ArrayList;
import java.util.Collections;

public class IdentitiesListActivity extends MdActivity
{
	/**
	 * Context menu item ids, matched in onContextItemSelected.
	 */
	private static final int ITEM_DELETE = 1;
	private static final int ITEM_EDIT = 2;

	SettingsRepository settingsRepository;
	IdentityStore identityStore;

	IdentitiesViews views = new IdentitiesViews();
	private IdentitiesExtras extras = new IdentitiesExtras();

	private BaseAdapter adapter;
	/**
	 * The adapter keeps this instance, so reloads must change it in place rather than replace it.
	 */
	private ArrayList<Identity> identities = new ArrayList<Identity>();

	public static void start(Context context)
	{
		Intent activity = new Intent(context, IdentitiesListActivity.class);
		// NEW_TASK lets a context that is not an activity start this screen.
		activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so the layout inflates with it.
		ThemeHelper.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identities_list);
		CrashReports.sendPendingCrashReport(this);
		try
		{
			settingsRepository = Dependencies.get(SettingsRepository.class);
			identityStore = Dependencies.get(IdentityStore.class);
			readRuleId();
			initViews();
		}
		catch (Exception e)
		{
			ErrorActivity.show(this, e);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloading on each start shows edits made on the preferences screen once the user comes
		// back.
		reloadIdentities();
		adapter.notifyDataSetChanged();
	}

	protected void initViews()
	{
		views.listView = (ListView) findViewById(R.id.identities);
		views.emptyText = (TextView) findViewById(R.id.list_is_empty);
		views.createButton = (Button) findViewById(R.id.create);
		views.helpButton = (Button) findViewById(R.id.help);

		adapter = new IdentitiesAdapter(this, identities);
		views.listView.setAdapter(adapter);
		views.listView.setOnItemClickListener(new IdentityItemClickListener(this));

		registerForContextMenu(views.listView);

		views.createButton.setOnClickListener(new CreateIdentityListener(this));
		views.helpButton.setOnClickListener(new HelpClickListener(this));
	}

	protected void editIdentity(int which)
	{
		Identity item = (Identity) adapter.getItem(which);
		IdentityPreferencesActivity.start(getContext(), item);
	}

	private void readRuleId()
	{
		// Reads the RuleId extra into extras, or -1 when it is absent.
		Intent i = getIntent();
		extras.ruleId = i.getIntExtra("RuleId", -1);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.add(0, ITEM_EDIT, 0, Strings.edit()).setIcon(R.drawable.ic_menu_edit);
		menu.add(0, ITEM_DELETE, 0, Strings.delete()).setIcon(R.drawable.ic_menu_delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// info.position indexes both the adapter and identities, since both hold the same list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId())
		{
		case ITEM_EDIT:
			editIdentity(info.position);
			return true;
		case ITEM_DELETE:
			// The identity is removed from the store, then the list is reloaded and redrawn so the
			// rows and empty state follow.
			Identity identity = identities.get(info.position);
			identityStore.delete(identity);
			reloadIdentities();
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	private void reloadIdentities()
	{
		// The list is cleared and refilled in place, then sorted with IdentityComparator. An empty
		// store swaps the list view for the empty-state text.
		identities.clear();
		identities.addAll(identityStore.getAll());
		Collections.sort(identities, new IdentityComparator(this));
		if (identities.size() == 0)
		{
			views.emptyText.setVisibility(View.VISIBLE);
			views.listView.setVisibility(View.GONE);
		}
		else
		{
			views.emptyText.setVisibility(View.GONE);
			views.listView.setVisibility(View.VISIBLE);
		}
	}

	final ConfirmDialog createInfoDialog(String text)
	{
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(text);
		dialog.setNote("* " + Strings.identitiesNote());
		dialog.setFlags(33);
		dialog.setTitle(Strings.identitiesTitle());
		return dialog;
	}

	public void refresh()
	{
		// Same reload and redraw as onStart, for callers outside the lifecycle.
		reloadIdentities();
		adapter.notifyDataSetChanged();
	}
}
