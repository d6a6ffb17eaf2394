/*
 * Maps list, sync, preload and packet reports to the status bar: each report becomes text, an
 * error or a cleared entry on one StatusChannel of a shared StatusStore. The constructor creates
 * the store before the StatusBarPresenter that reads it. It then subscribes to outbox changes and
 * refreshes the outbox indicator once, so the view is current before any event arrives.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.activity.ListUpdater;
import com.elmelia.checks.OutboxListener;
import com.elmelia.checks.OutboxMonitor;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantReadMessageWhileOfflineException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.Strings;
import com.elmelia.Task;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.StoreClosedException;

public class MessagesListPresenter {
	/**
	 * Resolved once when the class loads, so every instance shares the same text.
	 */
	private static final String folderClosedError = Strings.folderClosed();

	private String folderName;
	private UiHost activity;
	private StatusBarView listHelper;
	private com.elmelia.checks.OutboxMonitor refresher;
	private com.jalnetor.commons.events.EventBus eventBus;
	private EventBus2 events = new EventBus2();
	private StatusBarPresenter loader;
	private StatusStore state;

	public MessagesListPresenter(UiHost activity, String folderName) {
		this.activity = activity;
		this.folderName = folderName;
		listHelper = new StatusBarView(activity);
		state = new StatusStore();
		loader = new StatusBarPresenter(activity, state, listHelper);
		eventBus = ServiceLocator.get(com.jalnetor.commons.events.EventBus.class);
		refresher = ServiceLocator.get(OutboxMonitor.class);

		subscribe();

		updateView();
	}

	private String formatProgress(int percent, int i, int count) {
		return String.format("%s%% (%s of %s)", percent, i, count);
	}

	/**
	 * Clears the channel rather than setting anything on it.
	 */
	private void show(StatusChannel channel) {
		state.clearChannel(channel);
	}

	/**
	 * The three closed-folder kinds share one text, offline and gone-object errors leave the
	 * channel unchanged, and any other exception is stored whole through setError.
	 */
	private void showError(StatusChannel channel, Exception error) {
		if (error instanceof IllegalStateException) {
			showMessage(channel, folderClosedError);
		} else if (error instanceof FolderClosedException) {
			showMessage(channel, folderClosedError);
		} else if (error instanceof StoreClosedException) {
			showMessage(channel, folderClosedError);
		} else if (error instanceof CantReadMessageWhileOfflineException) {
			// ignored
		} else if (error instanceof AuthenticationFailedException) {
			showMessage(channel, Strings.authenticationFailed());
		} else if (error instanceof ObjectIsGoneException) {
			// ignored
		} else {
			state.setError(channel, error);
		}
	}

	private void showMessage(StatusChannel channel, String text) {
		state.setText(channel, text);
	}

	private void subscribe() {
		eventBus.subscribe(events, new OutboxListener() {
			@Override
			public void onChanged() {
				activity.ui(new Runnable() {
					@Override
					public void run() {
						updateView();
					}
				});
			}
		});
	}

	protected void updateView() {
		// as the list's own rule (MessagesListFragment.applyMode): the Outbox shows no mark of itself
		boolean isOutboxActive = refresher.isOutboxActive() && !(activity instanceof MessagesListFragment && ((MessagesListFragment) activity).hasOutbox());

		ListUpdater.update(activity, isOutboxActive);
	}

	public void setPreloadProgress(int i, int count) {
		// Integer division truncates: i = 1, count = 3 gives 33, shown as the preloading prefix
		// followed by "33% (1 of 3)"; count must be nonzero or this throws ArithmeticException.
		int percent = i * 100 / count;

		StringBuilder text = new StringBuilder();
		text.append(Strings.preloading());
		text.append(" ");
		text.append(formatProgress(percent, i, count));

		showMessage(StatusChannel.Preload, text.toString());
	}

	public void showPacketError(Task packet) {
		// Only failed packets of this presenter's account (the name it was given) are reported.
		if (packet.matchesEmail(folderName) && !packet.isSuccess()) {
			showError(StatusChannel.Errors, packet.error);
		}
	}

	public void showSyncError(Exception e) {
		showError(StatusChannel.Sync, e);
	}

	public void showSyncMessage(String m) {
		showMessage(StatusChannel.Sync, m);
	}

	public void showListLoading() {
		showMessage(StatusChannel.ListLoading, Strings.loading());
	}

	public void setAttachmentsProgress(int i, int count) {
		// Same formula as preload progress, written to the AttachmentsPreload channel; a zero
		// count throws.
		int percent = i * 100 / count;

		StringBuilder text = new StringBuilder();
		text.append(Strings.preloadingAttachments());
		text.append(" ");
		text.append(formatProgress(percent, i, count));

		showMessage(StatusChannel.AttachmentsPreload, text.toString());
	}

	public void showListError(Exception error) {
		showError(StatusChannel.ListLoading, error);
	}

	public void clearListLoading() {
		show(StatusChannel.ListLoading);
	}

	/**
	 * Clears every channel at once, unlike the per-channel clear methods.
	 */
	public void clearStatus() {
		state.clearAll();
	}

	public void showPreload() {
		showMessage(StatusChannel.Preload, Strings.preloading());
	}

	public void clearPreload() {
		show(StatusChannel.Preload);
	}

	public void showAttachmentsPreload() {
		showMessage(StatusChannel.AttachmentsPreload, Strings.preloadingAttachments());
	}

	public void clearAttachmentsPreload() {
		show(StatusChannel.AttachmentsPreload);
	}

	public StatusStore getState() {
		return state;
	}

}
