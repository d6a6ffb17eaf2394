/*
 * Listens on the EventBus service for label, move, action and update events and forwards only
 * those that involve a Drafts folder to listener services. Label changes and moves out of Drafts
 * reach UidsListener as changed uids. Message actions and moves into Drafts reach ModelListener,
 * and updates reach ModelReadyListener. Subscription happens in the constructor, so the EventBus
 * service must be registered before a handler is built; each listener service is looked up when
 * its event arrives.
 */
package com.elmelia;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LabelsChangedCallback;
import com.elmelia.models.MessageActionCallback;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.MessageMovedCallback;
import com.elmelia.models.MessageUpdatedCallback;
import com.elmelia.offline.ModelListener;
import com.elmelia.offline.ModelReadyListener;
import com.elmelia.offline.UidsListener;

public class DraftEventHandler {
	/**
	 * Created per handler and passed as the first argument of every subscribe call.
	 */
	private EventBus2 eventBus;
	private EventBus services;

	public DraftEventHandler() {
		this.eventBus = new EventBus2();
		this.services = ServiceLocator.getService(EventBus.class);

		subscribe();
	}

	private void subscribe() {
		services.subscribe(eventBus, new LabelsChangedCallback() {
			@Override
			public void onLabelsChanged(MessageFolder folder, String[] uids) {
				// Label changes take the deletion path, so their uids reach UidsListener when the
				// folder is Drafts.
				onMessagesDeleted(folder, uids);
			}
		});

		services.subscribe(eventBus, new MessageMovedCallback() {
			@Override
			public void onMessageMoved(MessageFolder srcFolder, MessageFolder dstFolder, ComposeState message) {
				// Qualified with DraftEventHandler.this because an unqualified call inside this
				// anonymous class would resolve to its own onMessageMoved and recurse without end.
				DraftEventHandler.this.onMessageMoved(srcFolder, dstFolder, message);
			}
		});

		services.subscribe(eventBus, new MessageActionCallback() {
			@Override
			public void onMessageAction(MessageFolder folder, ComposeState message) {
				// A message action in Drafts is forwarded the same way as a move into Drafts.
				onMessageRemoved(folder, message);
			}
		});

		services.subscribe(eventBus, new MessageUpdatedCallback() {
			@Override
			public void onMessageUpdated(MessageFolder folder, ComposeState message) {
				// Qualified for the same reason as onMessageMoved above: the unqualified name
				// would call this callback itself.
				DraftEventHandler.this.onMessageUpdated(folder, message);
			}
		});
	}

	private boolean isDraftsFolder(MessageFolder folder) {
		// folder must be non-null; only folderType is compared.
		return folder.folderType == FolderType.Drafts;
	}

	protected void onMessageUpdated(MessageFolder folder, ComposeState message) {
		if (!isDraftsFolder(folder)) {
			return;
		}

		ModelReadyListener listener = services.getService(ModelReadyListener.class);
		listener.onModelReady(message);
	}

	protected void onMessageMoved(MessageFolder srcFolder, MessageFolder dstFolder, ComposeState message) {
		// A move from Drafts to Drafts passes both checks and notifies both listeners.
		if (isDraftsFolder(srcFolder)) {
			// The id becomes a one-element uids array, e.g. id 42 gives {"42"}.
			onMessagesDeleted(srcFolder, "" + message.id);
		}

		if (isDraftsFolder(dstFolder)) {
			onMessageRemoved(dstFolder, message);
		}
	}

	protected void onMessagesDeleted(MessageFolder folder, String... uids) {
		// The lock covers only the folder check; the listener call below runs outside it.
		synchronized (this) {
			if (!isDraftsFolder(folder)) {
				return;
			}
		}

		UidsListener uidsListener = services.getService(UidsListener.class);
		uidsListener.onUidsChanged(uids);
	}

	protected void onMessageRemoved(MessageFolder folder, ComposeState message) {
		synchronized (this) {
			if (!isDraftsFolder(folder)) {
				return;
			}
		}

		ModelListener listener = services.getService(ModelListener.class);
		listener.onModelUpdated(message);
	}
}
