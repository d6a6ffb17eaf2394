/*
 * Secondary dialog that lists a given set of contacts, either the chooser's selected contacts
 * (mode 1) or a group's members (mode 2), in a fixed-list ContactsAdapter. It works on the
 * chooser's ContactSelection and its selectedIds set, so toggles, All and None change the
 * chooser's state directly. After each change it redraws its own list and counter. The caller
 * attaches the dismiss listener that cleans up afterwards.
 */
package com.elmelia.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.contacts.ContactRecord;

import java.util.List;

public class SelectedItemsActivity extends BaseDialog implements View.OnClickListener {
	private ContactsAdapter adapter;
	private List<ContactRecord> items;
	private int mode;
	SelectedItemsViews views = new SelectedItemsViews();
	private ContactSelection selection;

	public SelectedItemsActivity(Context context, List<ContactRecord> items, ContactSelection selection, int mode) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Light);
		this.items = items;
		this.mode = mode;
		this.selection = selection;
	}

	private void selectAll() {
		selection.selectAll(items);
	}

	private void deselectAll() {
		selection.deselectAll(items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.contacts_chooser_selected_items);

		findViews();
		setListeners();
		
		// Fixed-list mode: the rows are exactly the items passed in, with no filtering or
		// highlighting.
		adapter = new ContactsAdapter(getContext(), //
				getBus(),
				items, //
				selection.getSelectedIds(), //
				true, //
				Integer.MAX_VALUE, //
				true);
		views.list.setAdapter(adapter);

		// Any mode other than 1 or 2 throws here, after the adapter is already set.
		checkMode();
		
		updateCounter();
	}

	// 1: selected contacts, 2: members of a group
	private void checkMode() {
		if (mode != 1 && mode != 2) {
			throw new RuntimeException("Unexpected " + mode);
		}
	}
	
	private void setListeners() {
		views.list.setOnItemClickListener(new SelectedItemClickListener(this));
		views.backButton.setOnClickListener(this);
		views.allButton.setOnClickListener(this);
		views.noneButton.setOnClickListener(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id2) {
		int id = (int) id2;
		// toggle already refreshes the chooser through the selection's listener; refresh redraws
		// this dialog's own list and counter.
		selection.toggle(id);
		refresh();
	}

	private void updateCounter() {
		// Shows the shared selection's count of contacts, groups excluded.
		views.counter.setText(String.valueOf(selection.getCount()));
	}

	private void findViews() {
		views.backButton = (Button) findViewById(ViewIds.back);
		views.allButton = (Button) findViewById(ViewIds.all);
		views.noneButton = (Button) findViewById(ViewIds.none);
		views.counter = (TextView) findViewById(ViewIds.counter);
		views.list = (ListView) findViewById(android.R.id.list);
	}

	@Override
	public void onClick(View v) {
		if (v == views.allButton) {
			onAllClicked();
		} else if (v == views.noneButton) {
			onNoneClicked();
		} else if (v == views.backButton) {
			close();
		}
	}

	private void close() {
		dismiss();
	}

	private void onNoneClicked() {
		deselectAll();
		refresh();
	}

	private void onAllClicked() {
		selectAll();
		refresh();
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		updateCounter();
	}
}
