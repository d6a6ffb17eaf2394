/*
 * Runs the drafts section of the message viewer; start must be called before anything else. start
 * fetches services from the ServiceLocator, builds the DraftList, finds the container view,
 * subscribes the add, change and delete listeners, and binds an adapter over the draft list. Each
 * change to the DraftList leads to showLoading, which posts a RefreshTask. Removing a draft
 * updates the list at once and deletes it from the store in the background.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;
import android.widget.LinearLayout;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.LinearAdapterView;
import com.elmelia.MessageInfo;
import com.elmelia.ViewIds;
import com.elmelia.activity.messagecompose.ComposeLauncher;
import com.elmelia.activity.messageactivity.MessageViewerFragment;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.ModelEntry;
import com.elmelia.tasks.BackgroundTaskRunner;

public class DraftsPresenter {
	/**
	 * Package-visible for RefreshTask, which invalidates the host's web view.
	 */
	MessageViewerFragment activityHost;
	private String accountEmail;
	private BackgroundTaskRunner taskRunner;
	private EventDispatcher dispatcher;

	/*
	 * view
	 */

	private LinearAdapterView draftsListView;
	private EventBus2 eventBus = new EventBus2();

	/*
	 * shared
	 */

	DraftList draftList;
	DraftsAdapter adapter;
	private MessageFieldAccessor fields = new MessageFieldAccessor();

	public void start(MessageViewerFragment host, String accountEmail, String folder) {
		this.activityHost = host;
		this.accountEmail = accountEmail;
		taskRunner = ServiceLocator.get(BackgroundTaskRunner.class);
		dispatcher = ServiceLocator.get(EventDispatcher.class);

		// DraftList checks each draft's folderName against this folder value, not against
		// accountEmail.
		draftList = new DraftList(folder, new PresenterCallback(this));

		// initList must run before bindAdapter, because bindAdapter sets the adapter on the view
		// that initList creates.
		initList();
		initListeners();
		bindAdapter();
	}

	protected void showLoading() {
		runOnUi(new RefreshTask(this));
	}

	private void initList() {
		fields.container = (LinearLayout) findView(ViewIds.drafts_list);
		draftsListView = new LinearAdapterView(fields.container);
	}

	private void initListeners() {
		dispatcher.subscribe(eventBus, new DraftAddListener(this));
		dispatcher.subscribe(eventBus, new DraftChangeListener(this));
		dispatcher.subscribe(eventBus, new DraftDeleteListener(this));
	}

	public void addDrafts(MessageInfo messageInfo) {
		draftList.addDrafts(messageInfo);
	}

	protected void runOnUi(Runnable runnable) {
		activityHost.runOnUiThread(runnable);
	}

	private View findView(int id) {
		return activityHost.findViewById(id);
	}

	private void bindAdapter() {
		adapter = new DraftsAdapter(activityHost.getContext(), this, draftList.getDrafts());
		draftsListView.setAdapter(adapter);
	}

	public void removeDraft(ModelEntry draft) {
		draftList.removeDraft(draft);
		// The list is updated first, so the row goes away without waiting for the store deletion.
		taskRunner.schedule(new DraftRemoveRunnable(this, draft));
	}

	public void editDraft(ModelEntry draft) {
		ComposeLauncher.startReply(activityHost.getActivity(), 23, accountEmail, FolderFactory.draftsFolder(), "" + draft.id);
	}

	public void hideList() {
		fields.container.setVisibility(View.GONE);
	}

	public void showList() {
		fields.container.setVisibility(View.VISIBLE);
	}

}
