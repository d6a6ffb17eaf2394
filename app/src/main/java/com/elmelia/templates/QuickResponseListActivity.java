/*
 * Screen that lists all stored responses, with actions to create, open and delete them. onCreate
 * wires the store, the views, the adapter, the listeners and the observers in that order, and any
 * exception there is shown through ErrorActivity. The activity and its adapter share one response
 * list, which loadResponses refills in place from the store. A registered
 * ActivityDataChangeListener reloads that list when the store reports a change.
 */
package com.elmelia.templates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MyListActivity;

public class QuickResponseListActivity extends MyListActivity {

	private QuickResponseStore store;
	private ListViews views = new ListViews();
	QuickResponseAdapter adapter;
	QuickResponseList responses = new QuickResponseList();

	public static void start(Context context) {
		Intent intent;

		intent = new Intent(context, QuickResponseListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_response_list);
		CrashReports.sendPendingCrashReport(this);

		try {
			// The store must be fetched before initResponses reads from it, and the list view must
			// be bound before the adapter and the listeners attach to it.
			fetchStore();
			initResponses();
			bindViews();
			setupAdapter();
			setupListeners();
			registerObservers();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void fetchStore() {
		store = ServiceLocator.get(QuickResponseStore.class);
	}

	private void bindViews() {
		views.list = initAppState();
		views.createButton = (Button) findViewById(R.id.create);
	}

	private void setupAdapter() {
		adapter = new QuickResponseAdapter(this, responses);
		views.list.setAdapter(adapter);
	}

	private void setupListeners() {
		views.createButton.setOnClickListener(new CreateClickListener(this));
		views.list.setOnItemClickListener(new ItemClickListener(this));
	}

	private void registerObservers() {
		getEvents().register(eventBus, new ActivityDeleteListener(this));
		eventSubscriber.register(eventBus, new ActivityDataChangeListener(this));
	}

	void openResponse(int position) {
		QuickResponse response = responses.get(position);
		showEditor(response);
	}

	private void showEditor(QuickResponse response) {
		Activity host = this;
		QuickResponseEditorDialog dialog = new QuickResponseEditorDialog(host, response);
		dialog.show();
	}

	/**
	 * The new response has id -1, so its first save inserts a row.
	 */
	final void openNewEditor() {
		QuickResponse response = new QuickResponse();
		Activity host = this;
		QuickResponseEditorDialog dialog = new QuickResponseEditorDialog(host, response);
		dialog.show();
	}

	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	private void initResponses() {
		loadResponses();
	}

	void deleteResponse(QuickResponse response) {
		store.delete(response.databaseId);
		// The response is also removed from the shared list here and the adapter is refreshed.
		responses.remove(response);
		refreshAdapter();
	}

	protected void loadResponses() {
		// Clearing and refilling the list keeps the same list object that the adapter holds.
		responses.clear();
		responses.addAll(store.getAll());
	}

}
