/*
 * Secondary dialog that lists a given set of contacts and edits the chooser's shared
 * ChooserSelection in place. Row clicks toggle one entry, All and None select or deselect every
 * contact in the list, and back or home closes it. After each change the adapter is redrawn, and
 * the counter and title show the selection's count. The caller's dismiss listener is where the
 * chooser prunes groups and refreshes itself.
 */
package com.elmelia.db;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.R;
import com.elmelia.contacts.Contact;
import com.elmelia.dialogs.ThemedDialog;

import java.util.List;

public class SelectedItemsDialog extends ThemedDialog implements View.OnClickListener {
	private SelectedViews views = new SelectedViews();

	private ContactsAdapter adapter;
	/**
	 * Either a fresh list of selected contacts or a group's own members list; this dialog only
	 * reads it.
	 */
	private List<Contact> contacts;
	/**
	 * Checked against the two ChooserModes values in onCreate; any other value throws there.
	 */
	private int mode;
	private ChooserSelection selection;

	public SelectedItemsDialog(Context context, List<Contact> contacts, ChooserSelection selection, int mode) {
		super(context, R.style.Empty);
		this.contacts = contacts;
		this.mode = mode;
		this.selection = selection;
	}

	private void selectAllItems() {
		selection.selectAll(contacts);
	}

	private void deselectAllItems() {
		selection.deselectAll(contacts);
	}

	private void validateMode() {
		if (mode != ChooserModes.MODE_SELECT && mode != ChooserModes.MODE_DESELECT) {
			throw new RuntimeException("Unexpected " + mode);
		}
	}

	private void bindListeners() {
		views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggleItem(views.listView, view, position, id);
			}
		});
		views.back.setOnClickListener(this);
		views.all.setOnClickListener(this);
		views.none.setOnClickListener(this);
	}

	private void updateCounter() {
		// The count is current here because toggle, selectAll and deselectAll all end in
		// pruneGroups, which recomputes it.
		int count = selection.getCount();
		views.counter.setText(count + "");
		if (count != 0) {
			// Zero gives an empty title rather than "0", while the counter view always shows the
			// number.
			setTitle(CommonHelpers.stringOf(count));
		} else {
			setTitle("");
		}
	}

	private void findViews() {
		views.obsoleteActions = findViewById(R.id.obsolete_actions);
		views.back = (Button) findViewById(R.id.back);
		views.all = (Button) findViewById(R.id.all);
		views.none = (Button) findViewById(R.id.none);
		views.counter = (TextView) findViewById(R.id.counter);
		views.listView = (ListView) findViewById(android.R.id.list);
	}

	private void dismissDialog() {
		dismiss();
	}

	private void deselectAndRefresh() {
		deselectAllItems();
		refreshViews();
	}

	private void selectAllAndRefresh() {
		selectAllItems();
		refreshViews();
	}

	private void refreshViews() {
		adapter.notifyDataSetChanged();
		updateCounter();
	}

	protected void toggleItem(ListView listView, View view, int position, long id) {
		// The row id is used as the local id; toggle also runs the chooser's count listener, which
		// redraws the list behind.
		selection.toggle((int) id);
		refreshViews();
	}

	@Override
	public void onClick(View v) {
		if (v == views.all) {
			selectAllAndRefresh();
		} else if (v == views.none) {
			deselectAndRefresh();
		} else if (v == views.back) {
			dismissDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		setContentView(R.layout.contacts_chooser_selected_items);
		// Views must be found before listeners are bound and the adapter is attached.
		findViews();
		bindListeners();

		EventHandler activityBus = new EventHandler();
		// The adapter gets its own new EventHandler rather than the host's bus, but the same
		// selected-id set the chooser shows.
		adapter = new ContactsAdapter(getContext(), activityBus, contacts, selection.getSelectedIds(), true, Integer.MAX_VALUE, true);
		views.listView.setAdapter(adapter);

		// The obsolete_actions container is hidden; only the list, counter and buttons bound above
		// are used.
		CommonHelpers.goneAll(views.obsoleteActions);
		validateMode();
		updateCounter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			dismissDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	private static class SelectedViews {
		public ListView listView;
		public View obsoleteActions;
		public Button all;
		public Button none;
		public TextView counter;
		public View back;
	}
}
