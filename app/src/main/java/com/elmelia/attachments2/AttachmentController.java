/*
 * Keeps the attachment rows for a message in step with a DownloadQueue. setMessages and
 * addMessages turn attachments into AttachmentItem rows, and user actions (open, save to a Uri,
 * cancel) are handed to the queue. Queue events arrive through six handlers subscribed in the
 * constructor, and most of them move onto the UI thread via runOnUi before calling back here. Each
 * state change ends in notifyItemChanged, which publishes the row index to ItemChangedListener
 * subscribers. Rows are matched by instance in indexOf but by instance or entryUid stamp in
 * findItem, and the items list passed in is mutated in place.
 */
package com.elmelia.attachments2;

import android.net.Uri;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.Ids;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.tnef.TnefExtractor;
import com.elmelia.download.DownloadQueue;
import com.elmelia.download.DownloadResult;
import com.elmelia.download.AttachmentAction;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentController {

	private ActivityCallback activity;
	private EventDispatcher eventSubscriber;
	private EventBus2 events = new EventBus2();
	private EventBus eventManager;

	private AttachmentList items;
	private UriListener uriListener;
	private DownloadQueue downloader;
	private AttachmentChangeListener listener;

	public AttachmentController(ActivityCallback activity,
			EventBus eventManager, AttachmentList items,
			DownloadQueue downloader, AttachmentChangeListener listener,
			UriListener uriListener) {
		this.activity = activity;
		this.eventManager = eventManager;
		this.items = items;
		this.downloader = downloader;

		this.listener = listener;
		this.uriListener = uriListener;

		// Resolved from ServiceLocator, so an EventDispatcher must be registered there before this
		// constructor runs, because subscribeEvents needs it.
		eventSubscriber = ServiceLocator.get(EventDispatcher.class);

		subscribeEvents();
	}

	private void subscribeEvents() {
		// All six handlers are subscribed under this controller's own EventBus2 instance, and each
		// keeps a back-reference to the controller.
		eventSubscriber.subscribe(events, new MessagesLoadedHandler(this));
		eventSubscriber.subscribe(events, new CompleteForwarder(this));
		eventSubscriber.subscribe(events, new TransferForwarder(this));
		eventSubscriber.subscribe(events, new ProgressForwarder(this));
		eventSubscriber.subscribe(events, new SaveProgressForwarder(this));
		eventSubscriber.subscribe(events, new OpenStateListener(this));
	}

	/**
	 * An attachment with no matching row is ignored; otherwise the row is flagged and republished.
	 */
	protected void markComplete(Attachment2 attachment) {
		AttachmentItem item = findItem(attachment);
		if (item != null) {
			item.complete = true;
			notifyItemChanged(attachment);
		}
	}

	/**
	 * Replaces every row and gives each attachment a fresh entryUid via createItem, then
	 * auto-starts at most one attachment, the one chosen by TnefExtractor.findFirstMatching.
	 * Unlike addMessages, it publishes no DataSetListener event.
	 */
	public void setMessages(List<Attachment2> attachments) {
		items.clear();
		for (Attachment2 e : attachments)
			items.add(createItem(e));

		Attachment2 v;

		v = TnefExtractor.findFirstMatching(attachments);
		if (v != null)
			startDownload(v);
	}

	private void startDownload(Attachment2 v) {
		// Attachments flagged noAutoLoad are never auto-started, and no row change is published
		// for them.
		if (v.noAutoLoad)
			return;

		downloader.onUnpackageWinmailDat(v);
		notifyItemChanged(v);
	}

	public void onUserOpenAttachment(Attachment2 attachment) {
		// Read before the queue is told. Open is signalled at once only for an attachment that is
		// already detached; otherwise the Opening branch of onTransfer signals it when the result
		// arrives.
		boolean downloaded = isDownloaded(attachment);
		downloader.onUserAskToOpen(attachment);
		if (downloaded)
			notifyOpen(attachment);
		notifyItemChanged(attachment);
	}

	public void onUriSelected(Attachment2 attachment, Uri uri) {
		// Same pattern as opening: an attachment that is already detached is saved now, otherwise
		// the Saving branch of onTransfer saves it to result.uri later.
		boolean downloaded = isDownloaded(attachment);
		downloader.onUserAskToSave(attachment, uri);
		if (downloaded)
			saveAttachment(attachment, uri);
		notifyItemChanged(attachment);
	}

	public void cancelAttachment(Attachment2 attachment) {
		Track.it("Controller, onUserCancelAttachment", "Download");
		downloader.onUserCancel(attachment);
		notifyItemChanged(attachment);
	}

	final void onDownloadProgress(Attachment2 attachment, long downloaded,
			long total) {
		// The Progress keeps only the downloaded byte count, not the total.
		setDownloadProgress(attachment, new Progress(downloaded));
	}

	final void onSaveProgress(Attachment2 attachment, long saved, long total) {
		setSaveProgress(attachment, new Progress(saved));
	}

	public void onTransferIgnored(Attachment2 attachment, DownloadResult result) {

	}

	public void onTransfer(Attachment2 attachment, DownloadResult result) {
		// An error takes precedence over the state, so a failed result is only tracked, whatever
		// its state. The row is republished in every case.
		if (result.error != null)
			Track.it(result.error);
		else if (result.state == AttachmentAction.Opening)
			notifyOpen(attachment);
		else if (result.state == AttachmentAction.Saving)
			saveAttachment(attachment, result.uri);
		else if (result.state == AttachmentAction.Cancelling)
			/* nothing to do */;

		notifyItemChanged(attachment);
	}

	private void saveAttachment(Attachment2 attachment, Uri uri) {
		// Remote targets go back to the queue as an upload; any other Uri is handed to
		// uriListener.
		if (UriUtils.isRemote(uri))
			downloader.onUserAskToUpload(attachment, uri);
		else
			uriListener.onUri(attachment, uri);
	}

	private void notifyOpen(Attachment2 attachment) {
		listener.onAttachmentChanged(attachment);
	}

	private boolean isDownloaded(Attachment2 attachment) {
		return attachment.isDetached();
	}

	private AttachmentItem createItem(Attachment2 v) {
		AttachmentItem item;

		item = new AttachmentItem();
		item.item = v;
		// Overwrites the attachment's entryUid with a new stamp, so adding the same attachment
		// object twice restamps it. findItem relies on this stamp.
		item.item.entryUid = Ids.next();
		item.size = v.percent;

		return item;
	}

	protected AttachmentItem getItem(int index) {
		return items.get(index);
	}

	protected boolean hasItem(Attachment2 attachment) {
		return findItem(attachment) != null;
	}

	void setDownloadProgress(Attachment2 attachment, Progress progress) {
		AttachmentItem item = findItem(attachment);
		if (item != null) {
			item.downloadProgress = progress;
			notifyItemChanged(attachment);
		}
	}

	private void setSaveProgress(Attachment2 attachment, Progress progress) {
		AttachmentItem item = findItem(attachment);
		if (item != null) {
			item.saveProgress = progress;
			notifyItemChanged(attachment);
		}
	}

	private void notifyItemChanged(Attachment2 v) {
		// indexOf matches by instance only, so an attachment that findItem matched only through
		// its entryUid produces no event here. The forwarders pass the stored item.item for this
		// reason.
		int index = indexOf(v);
		if (index != -1)
			eventManager.getSyncPublisher(ItemChangedListener.class)
					.onItemChanged(index);
	}

	private int indexOf(Attachment2 attachment2) {
		for (int i = 0; i < items.size(); i++) {
			AttachmentItem e = items.get(i);
			if (e.item == attachment2)
				return i;

		}

		// -1 means no row holds this exact instance, and notifyItemChanged then publishes nothing.
		return -1;
	}

	void runOnUi(Runnable runnable) {
		// The forwarders use this to move queue callbacks onto the UI thread before they touch
		// items or publish row changes.
		activity.runOnUiThread(runnable);
	}

	// Matches either the same instance or the same stamp assigned in createItem.
	protected AttachmentItem findItem(Attachment2 attachment) {
		for (AttachmentItem e : items) {
			if (e.item == attachment || e.item.entryUid == attachment.entryUid)
				return e;
		}
		return null;
	}

	protected void addMessages(List<Attachment2> attachments) {
		for (Attachment2 v : attachments)
			items.add(createItem(v));
		// One data-set event covers the whole batch, and it is published even when the batch is
		// empty.
		eventManager.getSyncPublisher(DataSetListener.class).onDataSetChanged();
	}
}
