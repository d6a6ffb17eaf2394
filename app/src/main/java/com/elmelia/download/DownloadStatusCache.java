/*
 * Keeps a process-wide map from attachment id to DownloadStatus and notifies
 * AttachmentChangeListener whenever an entry is filled or changes. A miss in getStatus returns
 * null and queues an asynchronous load from the transfer service on an AsyncQueue; the load
 * callback stores the result and fires the change. Saved attachments announced through the
 * registered ItemListener update the map directly. The instance monitor guards the map, and
 * listener calls happen outside it.
 */
package com.elmelia.download;

import android.webkit.ValueCallback;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ui.LazyValue;
import com.elmelia.callbacks.ItemListener;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.drafts.AsyncQueue;

import java.util.Map;

public class DownloadStatusCache {

	/**
	 * Builds the single instance on the first getInstance call, which also starts the runner and
	 * subscribes.
	 */
	private static LazyValue<DownloadStatusCache> holder = new LazyValue<DownloadStatusCache>() {
		@Override
		protected DownloadStatusCache create() {
			return new DownloadStatusCache();
		}
	};

	private EventBus2 eventBus = CommonHelpers.newEventBus();
	private Map<Integer, DownloadStatus> statuses = CommonHelpers.newHashMap();
	private AsyncQueue<Runnable> runner;
	private PartialAttachmentStore loader;

	public static DownloadStatusCache getInstance() {
		return holder.get();
	}

	private DownloadStatusCache() {
		runner = new AsyncQueue<Runnable>() {
			@Override
			protected void process(Runnable runnable) {
				runnable.run();
			}
		};
		loader = AppHelper.getTransferService();

		runner.start();

		subscribe();
	}

	private static void log(String pattern, Object... args) {
		if (!Track.isDisabled("Attachments")) {
			Track.me("Attachments", "[DownloadStatusCache] " + pattern, args);
		}
	}

	private void subscribe() {
		CommonHelpers.getServiceLocator().register(eventBus, new ItemListener() {
			@Override
			public void onItem(Attachment2 attachment) {
				onAttachmentSaved(attachment);
			}
		});
	}

	/**
	 * A null attachment, as delivered when a load finds nothing, is logged and not forwarded.
	 */
	private void fireChanged(Attachment2 a) {
		if (a == null) {
			String pattern = "fireChanged() / ignore / NULL";
			log(pattern);
			return;
		}

		AttachmentChangeListener listener = CommonHelpers.getService(AttachmentChangeListener.class);
		listener.onChanged(a);
	}

	/**
	 * A missing attachment is stored as a null entry, so getStatus later finds the key and returns
	 * null without loading again.
	 */
	private void load(final int id) {
		loader.loadAsync(id, new ValueCallback<Attachment2>() {
			@Override
			public void onReceiveValue(Attachment2 a) {
				DownloadStatus result = a == null ? null : DownloadStatus.of(a);

				synchronized (DownloadStatusCache.this) {
					statuses.put(id, result);
				}

				fireChanged(a);
			}
		});
	}

	/**
	 * Only the lookup is locked, so each call made before a load has stored its entry enqueues
	 * another load.
	 */
	public DownloadStatus getStatus(int id) {
		synchronized (this) {
			if (statuses.containsKey(id)) {
				return statuses.get(id);
			}
		}

		scheduleLoad(id);
		return null;
	}

	/**
	 * Sends no event when the cached snapshot already matches. A missing entry counts as changed,
	 * so the first save of an uncached attachment is stored and announced.
	 */
	protected void onAttachmentSaved(Attachment2 attachment) {
		String pattern = "DownloadStatusCache.onAttachmentSaved() / { id = %s, downloadCompleted = %s }";
		log(pattern, attachment.id, attachment.local);

		synchronized (this) {
			DownloadStatus status = statuses.get(attachment.id);
			if (DownloadStatus.isStatusChanged(status, attachment)) {
				return;
			}
			statuses.put(attachment.id, DownloadStatus.of(attachment));
		}

		// The listener runs after the lock has been released.
		fireChanged(attachment);
	}

	public void scheduleLoad(final int id) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				load(id);
			}
		};
		runner.enqueue(runnable);
	}
}
