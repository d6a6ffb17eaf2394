/*
 * Relays service-wide events about one folder to a MessagesListPresenter on the UI thread. At
 * construction it subscribes to the EventBus found through ServiceLocator for sync errors, index
 * progress and attachment-preload progress. Each handler first filters by folder name, ignoring
 * case; the error handlers also require the uid to match exactly. Matching events are turned into
 * a Runnable posted through MdActivity.ui, which calls the presenter. The presenter field is read
 * when the Runnable runs, not when the event arrives.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.MdActivity;
import com.elmelia.attachments.preload.PreloadProgressListener;
import com.elmelia.contentcache.IndexEventListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.second.ErrorListener;

public class MessageListEvents {
	private String folderName;
	private String uid;
	private MdActivity activity;
	private EventBus notifier;
	/**
	 * This initializer runs before the constructor body, so registerListeners finds the bus ready.
	 */
	private EventBus2 events = new EventBus2();
	MessagesListPresenter listener;

	public MessageListEvents(String folderName, String uid, MdActivity activity, MessagesListPresenter listener) {
		this.folderName = folderName;
		this.uid = uid;
		this.activity = activity;
		notifier = ServiceLocator.get(EventBus.class);
		this.listener = listener;

		registerListeners();
	}

	private void registerListeners() {
		// Error events carry a uid as well as a folder, and both must match before anything is
		// shown.
		notifier.subscribe(events, new ErrorListener() {
			@Override
			public void onError(String folder, String uid, Exception error) {
				showError(folder, uid, error);
			}

			@Override
			public void onErrorMessage(String folder, String uid, String message) {
				showMessage(folder, uid, message);
			}

		});
		// Index events map start, progress and end to showPreload, setPreloadProgress and
		// clearPreload; the progress values are passed on unchanged.
		notifier.subscribe(events, new IndexEventListener() {
			@Override
			public void onAccountStart(final String account) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.showPreload();
						}
					});
				}
			}

			@Override
			public void onProgress(String account, final int percents, final int total) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.setPreloadProgress(percents, total);
						}
					});
				}
			}

			@Override
			public void onAccountEnd(String account) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.clearPreload();
						}
					});
				}
			}
		});
		// The same pattern applies to attachment preloading: start, progress and finish map to the
		// attachments variants on the presenter.
		notifier.subscribe(events, new PreloadProgressListener() {
			@Override
			public void onEmailStarted(String account) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.showAttachmentsPreload();
						}
					});
				}
			}

			@Override
			public void onProgress(String account, final int progress, final int size) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.setAttachmentsProgress(progress, size);
						}
					});
				}
			}

			@Override
			public void onEmailFinished(String account) {
				if (matchesFolder(account)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.clearAttachmentsPreload();
						}
					});
				}
			}
		});
	}

	/**
	 * The comparison ignores case, so an event for "INBOX" is shown in a list opened as "Inbox".
	 */
	boolean matchesFolder(String folder) {
		return StringUtils.equalsIgnoreCase(folder, folderName);
	}

	private boolean matchesFolderAndUid(String folder, String uid) {
		// The uid comparison is case-sensitive, while the folder comparison is not.
		return StringUtils.equals(this.uid, uid) && StringUtils.equalsIgnoreCase(folder, folderName);
	}

	/**
	 * Every presenter call goes through here, so overriding this method changes which thread those
	 * calls run on.
	 */
	protected void runOnUiThread(Runnable r) {
		activity.ui(r);
	}

	protected void showError(String folder, String uid, final Exception e) {
		if (matchesFolderAndUid(folder, uid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.showSyncError(e);
				}
			});
		}
	}

	protected void showMessage(String folder, String uid, final String s) {
		if (matchesFolderAndUid(folder, uid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.showSyncMessage(s);
				}
			});
		}
	}
}
