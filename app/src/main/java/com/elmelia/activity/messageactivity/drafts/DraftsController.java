/*
 * Keeps a drafts list in a MessageFragment in step with draft events and user actions. start must
 * run first, because it sets the fragment, services, views, list and adapter that every other
 * method uses. Event handlers move to the UI thread before they change DraftsList. Each change
 * calls back into refreshList, which posts notifyDataSetChanged and a web view invalidation.
 * Deleting a draft removes it from the list at once and then clears flags for its id in the drafts
 * folder on the background executor.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;
import android.widget.LinearLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AdapterViewBinder;
import com.elmelia.R;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageactivity.events.OnDoneListener;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.offline.ModelListener;
import com.elmelia.offline.ModelReadyListener;
import com.elmelia.offline.UidsListener;
import com.elmelia.LoadedMessage;
import com.elmelia.eventing.EventBus2;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.background.Task;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageSummary;

public class DraftsController {

	/**
	 * Holds the BackgroundExecutor from ServiceLocator that deleteDraft uses.
	 */
	private BackgroundExecutor statusHolder;
	private EventBus messageEvents;
	private String accountName;

	private DraftsAdapter adapter;
	private AdapterViewBinder draftsListView;
	private MessageFragment fragment;
	private DraftsList draftsList;
	/**
	 * Passed with each subscription to messageEvents.subscribe.
	 */
	private EventBus2 eventBus = new EventBus2();
	private Views views = new Views();

	private static class Views {
		public LinearLayout listView;
	}

	private View findView(int id) {
		return fragment.findViewById(id);
	}

	private void bindViews() {
		views.listView = (LinearLayout) findView(R.id.drafts_list);
		draftsListView = new AdapterViewBinder(views.listView);
	}

	private void subscribeEvents() {
		// Events can arrive on any thread, so each handler posts its change through runOnUi.
		// Otherwise DraftsList would be changed while the adapter reads it.
		messageEvents.subscribe(eventBus, new ModelListener() {
			@Override
			public void onModelUpdated(final ComposeState message) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// Model updates append a summary, and DraftsList drops those from other
						// accounts.
						draftsList.addMessage(message);
					}
				});
			}
		});

		messageEvents.subscribe(eventBus, new ModelReadyListener() {
			@Override
			public void onModelReady(final ComposeState message) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// Ready events replace the listed entry that has the same id.
						draftsList.updateMessage(message);
					}
				});
			}
		});

		messageEvents.subscribe(eventBus, new UidsListener() {
			@Override
			public void onUidsChanged(final String[] uids) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						// Removes every listed draft whose id appears in uids.
						draftsList.removeByIds(uids);
					}
				});
			}
		});
	}

	protected void runOnUi(Runnable r) {
		fragment.runOnUi(r);
	}

	private void createAdapter() {
		// Hands the adapter DraftsList's own list object, so later changes made through DraftsList
		// show in it without another setAdapter.
		adapter = new DraftsAdapter(fragment.getContext(), this, draftsList.getDrafts());
		draftsListView.setAdapter(adapter);
	}

	protected void refreshList() {
		// Posted to the UI thread because DraftsList changes from addDrafts or deleteDraft can run
		// on the caller's thread.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				fragment.invalidateWebView();
			}
		});
	}

	public void start(MessageFragment fragment, String accountName, String accountEmail) {
		this.fragment = fragment;
		this.accountName = accountName;
		statusHolder = ServiceLocator.get(BackgroundExecutor.class);
		messageEvents = ServiceLocator.get(EventBus.class);

		// DraftsList calls onDone after every change, so each change triggers one refreshList.
		draftsList = new DraftsList(accountEmail, new OnDoneListener() {
			@Override
			public void onDone() {
				refreshList();
			}
		});

		// Order matters: bindViews must set draftsListView before createAdapter uses it.
		// draftsList must exist before the handlers or the adapter can touch it.
		bindViews();
		subscribeEvents();
		createAdapter();
	}

	public void addDrafts(LoadedMessage info) {
		draftsList.addDrafts(info);
	}

	public void deleteDraft(final MessageSummary draft) {
		// Removing from the list first updates the row before the background task runs.
		draftsList.removeDraft(draft);

		// The id is sent as a one-element string array, so id 42 becomes "42".
		statusHolder.execute(new Task() {
			@Override
			public void execute() {
				LocalFolders.getDraftsFolder().clearFlags(new String[] { "" + draft.id });
			}
		});
	}

	public void hideList() {
		// views.listView is set only in bindViews, so this needs start to have run.
		views.listView.setVisibility(View.GONE);
	}

	public void showList() {
		views.listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the compose screen for a result, passing the account name, the drafts folder id and
	 * the draft id as a string.
	 */
	public void editDraft(MessageSummary draft) {
		// 23 is the request code passed to the compose screen
		ComposeIntents.startComposeForResult(CommonHelpers.getHostActivity(fragment), 23, accountName, LocalFolders.getDraftsId(), "" + draft.id);
	}

}
