/*
 * Screen listing quick responses with add, edit and delete. onCreate gets QuickResponseManager,
 * fills the shared responses list, builds the views and adapter, then binds click and event
 * listeners; any failure during setup opens ErrorActivity. The adapter holds the same list
 * instance, so reloads and deletes change it in place and then notify the adapter.
 */
package com.elmelia.templates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MyListActivity;

import java.util.List;

public class QuickResponseListActivity extends MyListActivity {
	/**
	 * Shared with the adapter: replace its contents, not the reference, or the adapter keeps
	 * showing the old list.
	 */
	QuickResponseList responses = new QuickResponseList();
	QuickResponseAdapter adapter3;

	private ListViews views = new ListViews();
	private QuickResponseManager quickResponseManager;

	public static void start(Context context) {
		context.startActivity(new Intent(context, QuickResponseListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.quick_response_list);
		ActivityLayoutHelper.apply(this);
		try {
			{
				// Must precede loadItems, which reads from the manager.
				initManager();
				loadItems();

				// Views are found before the adapter and listeners use them.
				initViews();
				initAdapter();

				bindListeners();
				bindCallbacks();
			}
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void initManager() {
		quickResponseManager = ServiceLocator.get(QuickResponseManager.class);
	}

	private void initViews() {
		views.listView = findListView();
		views.addButton = (Button) findViewById(ViewIds.create);
	}

	private void initAdapter() {
		adapter3 = new QuickResponseAdapter(this, responses);
		views.listView.setAdapter(adapter3);
	}

	private void bindListeners() {
		views.addButton.setOnClickListener(new AddClickListener(this));
		views.listView.setOnItemClickListener(new ItemClickListener(this));
	}

	private void bindCallbacks() {
		// Delete requests and data-change events on the event bus reach this activity through
		// these two listeners.
		eventDispatcher.register(eventBus, new ItemDeleteListener(this));
		commonService.register(eventBus, new RefreshListener(this));
	}

	void editAt(int position) {
		QuickResponse response = responses.get(position);
		openEditor(response);
	}

	private void openEditor(QuickResponse response) {
		new QuickResponseEditor(this, response).show();
	}

	/**
	 * Opens the editor on a fresh QuickResponse whose rowId is still -1.
	 */
	final void addResponse() {
		QuickResponse response = new QuickResponse();
		new QuickResponseEditor(this, response).show();
	}

	private void refreshList() {
		adapter3.notifyDataSetChanged();
	}

	private void loadItems() {
		reloadAll();
	}

	void deleteResponse(QuickResponse response) {
		// Deletes from storage first, then removes the item from the shown list by identity, since
		// QuickResponse does not override equals, then redraws.
		quickResponseManager.delete(response.rowId);
		responses.remove(response);
		refreshList();
	}

	protected void reloadAll() {
		responses.clear();
		// getAll returns a copy in the manager's map order, not sorted by id.
		List<QuickResponse> all = quickResponseManager.getAll();
		responses.addAll(all);
	}
}
