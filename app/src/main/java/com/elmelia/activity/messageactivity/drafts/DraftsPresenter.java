/*
 * Runs the drafts area of a message fragment. start builds a DraftList for the viewed folder,
 * binds the layout, subscribes the add, change and removal listeners, then attaches an adapter
 * over the list's items. Listener runnables change the DraftList, and its callback posts a
 * RefreshRunnable that notifies the adapter.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.LinearListHelper;
import com.elmelia.LoadedMessage;
import com.elmelia.R;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.ModelEntry;
import com.elmelia.models.Stores;
import com.elmelia.background.TaskScheduler;

public class DraftsPresenter {

	MessageFragment fragment;
	private String folder;
	DraftsAdapter adapter;
	private EventBus2 events = new EventBus2();
	private EventBus eventBus;
	private LinearListHelper listViewHelper;
	private TaskScheduler draftsStore;
	DraftList draftList;
	private DraftListContainer container = new DraftListContainer();

	/**
	 * folder is used when opening drafts, while viewFolder decides which messages DraftList
	 * accepts. draftList must exist before subscribeEvents and initAdapter, which both lead to
	 * code that reads it, and initListView must run before initAdapter, which uses listViewHelper.
	 */
	public void start(MessageFragment fragment, String folder, String viewFolder) {
		this.fragment = fragment;
		this.folder = folder;

		draftsStore = ServiceLocator.get(TaskScheduler.class);

		eventBus = ServiceLocator.get(EventBus.class);

		draftList = new DraftList(viewFolder, new DraftsCallbackAdapter(this));

		initListView();
		subscribeEvents();

		initAdapter();
	}

	/**
	 * Every list change ends here, so each change posts its own refresh.
	 */
	protected void runOnUi() {
		postToUi(new RefreshRunnable(this));
	}

	protected void postToUi(Runnable r) {
		fragment.post(r);
	}

	private View findView(int id) {
		return fragment.findViewById(id);
	}

	private void initListView() {
		container.layout = (LinearLayout) findView(R.id.drafts_list);

		listViewHelper = new LinearListHelper(container.layout);
	}

	private void subscribeEvents() {

		eventBus.subscribe(events, new DraftAddedListener(this));
		eventBus.subscribe(events, new DraftChangedListener(this));
		eventBus.subscribe(events, new DraftRemovedListener(this));
	}

	public void onDraftsLoaded(LoadedMessage message) {
		draftList.addDrafts(message);
	}

	private void initAdapter() {
		Context context = fragment.getThemedContext();
		adapter = new DraftsAdapter(context, this, draftList.getItems());

		listViewHelper.setAdapter(adapter);
	}

	/**
	 * The in-memory entry goes first, and its callback triggers the refresh; the store delete is
	 * handed to the TaskScheduler as a DeleteDraftTask.
	 */
	public void onDraftRemoved(ModelEntry item) {
		draftList.removeItem(item);
		draftsStore.schedule(new DeleteDraftTask(this, item));
	}

	/**
	 * Passes the presenter's folder, not viewFolder, together with Stores.current() and the draft
	 * id as text.
	 */
	public void openDraft(ModelEntry item) {
		MessageComposeLauncher.startForResult(fragment.getActivity(), 23, folder, Stores.current(), item.id + "");
	}

	/**
	 * GONE also frees the layout's space, unlike INVISIBLE.
	 */
	public void hideList() {
		container.layout.setVisibility(View.GONE);
	}

	public void showList() {
		container.layout.setVisibility(View.VISIBLE);
	}
}
