/*
 * Turns list-screen events into status lines: each show or hide method writes or clears one
 * StatusType slot in a StatusRegistry, which the constructor shares with a StatusController built
 * alongside a StatusPresenter. Exceptions are mapped before storage: three connection-loss types
 * share one text, an authentication failure gets its own, two types are suppressed, and the rest
 * are stored as errors. The constructor also subscribes to outbox changes and shows the outbox
 * indicator once.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.activity.OutboxIndicator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantReadMessageWhileOfflineException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailparse.OutboxStatus;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.StoreClosedException;

public class MessageListPresenter {
	/**
	 * Static, so it is resolved once when the class loads and the same text serves every
	 * connection-loss error afterwards.
	 */
	private static final String genericError = Strings.connectionLost();

	com.jalnetor.activity.ActivityCallback activity;
	private String account;
	private EventDispatcher bus;
	private StatusPresenter statusView;
	private StatusRegistry statusStore;
	private StatusController preloader;
	private OutboxStatus accountSettings;
	private EventBus2 events = new EventBus2();

	public MessageListPresenter(com.jalnetor.activity.ActivityCallback activity, String account) {
		this.activity = activity;
		this.account = account;
		this.statusView = new StatusPresenter(activity);
		this.statusStore = new StatusRegistry();
		this.preloader = new StatusController(activity, statusStore, statusView);
		this.bus = ServiceLocator.get(EventDispatcher.class);
		this.accountSettings = ServiceLocator.get(OutboxStatus.class);

		// After this first call, showAccount also runs again through PresenterRefreshForwarder and
		// ShowAccountTask whenever the outbox changes.
		subscribe();

		showAccount();
	}

	private void subscribe() {
		// The forwarder does not update the indicator directly; it posts ShowAccountTask through
		// activity.post.
		bus.subscribe(events, new PresenterRefreshForwarder(this));
	}

	protected void showAccount() {
		OutboxIndicator.update(activity, accountSettings.isBusy());
	}

	public void showSync(String text) {
		showStatusText(StatusType.Sync, text);
	}

	public void showSyncError(Exception ex) {
		showErrorStatus(StatusType.Sync, ex);
	}

	public void showListLoading() {
		showStatusText(StatusType.ListLoading, Strings.loadingList());
	}

	public void hideListLoading() {
		clearStatusOf(StatusType.ListLoading);
	}

	public void showListLoadingError(Exception ex) {
		showErrorStatus(StatusType.ListLoading, ex);
	}

	/**
	 * No hide method here clears the Sync and Errors slots, so this clears them along with the
	 * rest.
	 */
	public void clearStatus() {
		statusStore.clearAll();
	}

	public void showPreloading() {
		showStatusText(StatusType.Preload, Strings.localize("Preloading..."));
	}

	/**
	 * Integer arithmetic truncates: 7 of 20 gives 35 and 1 of 3 gives 33. max must be nonzero, or
	 * the division throws.
	 */
	public void showPreloadProgress(int progress, int max) {
		int percent = progress * 100 / max;
		String message = String.format(Strings.localize("Preloading... %s%% (%s of %s)"), percent, progress, max);
		showStatusText(StatusType.Preload, message);
	}

	public void hidePreloading() {
		clearStatusOf(StatusType.Preload);
	}

	public void showAttachmentsPreloading() {
		showStatusText(StatusType.AttachmentsPreload, Strings.localize("Attachments preloading..."));
	}

	/**
	 * Same computation as showPreloadProgress, but the result is kept in its own
	 * AttachmentsPreload slot.
	 */
	public void showAttachmentsProgress(int progress, int max) {
		int percent = progress * 100 / max;
		String message = String.format(Strings.localize("Attachments preloading... %s%% (%s of %s)"), percent,
				progress, max);
		showStatusText(StatusType.AttachmentsPreload, message);
	}

	public void hideAttachmentsPreloading() {
		clearStatusOf(StatusType.AttachmentsPreload);
	}

	/**
	 * Drops tasks for other accounts and successful tasks. A failed task for this account has its
	 * error mapped into the Errors slot.
	 */
	public void onError(Task callback) {
		if (!callback.matchesEmail(account)) {
			return;
		}

		if (callback.isSuccess()) {
			return;
		}

		showErrorStatus(StatusType.Errors, callback.error);
	}

	private void showErrorStatus(StatusType statusType, Exception ex) {
		if (ex instanceof IllegalStateException) {
			showStatusText(statusType, genericError);
		} else if (ex instanceof FolderClosedException) {
			showStatusText(statusType, genericError);
		} else if (ex instanceof StoreClosedException) {
			showStatusText(statusType, genericError);
		} else if (ex instanceof CantReadMessageWhileOfflineException) {
			// suppressed
		} else if (ex instanceof AuthenticationFailedException) {
			// Authentication failures get their own text. For offline-read and gone-object
			// exceptions nothing is written, so any earlier status in the slot stays.
			showStatusText(statusType, Strings.authenticationFailed());
		} else if (ex instanceof ObjectIsGoneException) {
			// suppressed
		} else {
			// Every remaining exception, including a null one (instanceof is false for null),
			// reaches the registry as the exception object rather than as text.
			statusStore.addStatusError(statusType, ex);
		}
	}

	private void showStatusText(StatusType statusType, String message) {
		statusStore.addStatusText(statusType, message);
	}

	private void clearStatusOf(StatusType statusType) {
		statusStore.clearStatus(statusType);
	}
}
