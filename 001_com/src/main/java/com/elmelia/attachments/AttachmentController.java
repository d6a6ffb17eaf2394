package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.Ids;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.downloads.TransferEvent;
import com.elmelia.download.AttachmentAction;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.elmelia.eventing.EventBus2;
import com.elmelia.tnef.TnefExtractor;
import com.elmelia.models.Attachment;

import java.util.List;

/**
 * Keeps the entry list in step with transfer events and fires row events for the UI.
 */
public class AttachmentController {
	private EventBus2 events = new EventBus2();
	private EventBus bus;
	private ActivityCallback activity;
	private AttachmentDownloaderQueue store;
	private AttachmentList entries;
	private ItemCallback opener;
	private UriCallback saver;
	private EventBus notifier;

	public AttachmentController(ActivityCallback activity,
			EventBus bus, AttachmentList entries,
			AttachmentDownloaderQueue store, ItemCallback opener, UriCallback saver) {
		this.activity = activity;
		this.bus = bus;
		this.entries = entries;
		this.store = store;
		this.opener = opener;
		this.saver = saver;
		notifier = ServiceLocator.resolve(EventBus.class);
		
		// The handlers hold this controller, so they register only after all fields are set.
		registerListeners();
	}

	private void registerListeners() {
		notifier.register(events, new ItemsLoadedHandler(this));
		notifier.register(events, new ItemDoneHandler(this));
		notifier.register(events, new StateChangeHandler(this));
		notifier.register(events, new ProgressHandler(this));
		notifier.register(events, new ProgressListenerHandler(this));
		notifier.register(events, new StateFilterHandler(this));
	}

	protected void markSelected(Attachment item) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null)
			return;

		entry.selected = true;
		notifyRowChanged(item);
	}

	/**
	 * Replaces all entries, then preloads at most one item chosen by TnefExtractor (the one it unpacks).
	 */
	public void setItems(List<Attachment> items) {
		entries.clear();
		for (Attachment item : items) {
			entries.add(createEntry(item));
		}
		
		// find item to download on load
		Attachment item = TnefExtractor.findFirstMatching(items);
		if(item != null)
			loadItem(item);
	}

	/**
	 * Items flagged noAutoLoad are never preloaded here.
	 */
	public void loadItem(Attachment item) {		
		if(!item.noAutoLoad) {
			store.previewAttachment(item);
			notifyRowChanged(item);
		}
	}

	public void onItemClicked(Attachment item) {
		// This is read before store.openAttachment, so only an item that is already loaded opens at once.
		// Otherwise the Opening state event opens it.
		boolean autoOpenAfterLoad = isLoaded(item);
		store.openAttachment(item);
		
		if(autoOpenAfterLoad)
			openItem(item);
		
		notifyRowChanged(item);
	}

	public void onUriReady(Attachment item, Uri uri) {
		// The same rule applies to saving: an item that isn't loaded yet is written when the
		// Saving event arrives.
		boolean autoOpenAfterSave = isLoaded(item);
		store.saveAttachmentTo(item, uri);
		
		if(autoOpenAfterSave)
			saveToUri(item, uri);
		
		notifyRowChanged(item);
	}
	
	public void cancelAttachment(Attachment item) {
		Track.it("Controller, onUserCancelAttachment", "Download");
		store.cancelTask(item);
		notifyRowChanged(item);
	}

	/**
	 * total is dropped, because Progress keeps only the byte count.
	 */
	final void onLoadProgress(Attachment item, long loaded, long total) {
		setLoadProgress(item, new Progress(loaded));
	}

	final void onSaveProgress(Attachment item, long saved, long total) {
		setSaveProgress(item, new Progress(saved));
	}

	public void onStateUpdate(Attachment item, TransferEvent state) {
	}

	/**
	 * An error event is only tracked. The row is refreshed in every case.
	 */
	public void onStateChanged(Attachment item, TransferEvent state) {
		if (state.error != null) {
			Track.it(state.error);
		}
		else if (state.state == AttachmentAction.Opening)
			openItem(item);
		else if (state.state == AttachmentAction.Saving)
			saveToUri(item, state.uri);
		
		notifyRowChanged(item);
	}

	private void saveToUri(Attachment item, Uri uri) {
		// File URIs are written by the store, and all others go to the saver callback.
		if(UriUtils.isFile(uri))
			store.uploadAttachment(item, uri);
		else
			saver.onUriSelected(item, uri);
	}

	private void openItem(Attachment item) {
		opener.onItemReady(item);
	}

	private boolean isLoaded(Attachment item) {
		return item.isLoaded();
	}

	private AttachmentEntry createEntry(Attachment t) {
		AttachmentEntry entry = new AttachmentEntry();
		entry.item = t;
		// Gives the attachment a fresh uid, which findEntry also matches on.
		entry.item.uid = Ids.next();
		entry.percent = t.percent;
		return entry;
	}

	protected AttachmentEntry getEntry(int groupPosition) {
		return entries.get(groupPosition);
	}

	protected boolean hasEntry(Attachment item) {
		AttachmentEntry entry = findEntry(item);
		return entry != null;
	}

	void setLoadProgress(Attachment item, final Progress progress) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null) {
			return;
		}

		entry.loadProgress = progress;
		notifyRowChanged(item);
	}

	private void setSaveProgress(Attachment item, final Progress progress) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null) {
			return;
		}

		entry.saveProgress = progress;
		notifyRowChanged(item);
	}
	
	private void notifyRowChanged(Attachment item) {
		// Matches by identity only, so an item that isn't listed fires no row event.
		int index = indexOf(item);
		
		if (index != -1)
			bus.fire(RowListener.class).onRowChanged(index);
	}
	
	private int indexOf(Attachment item) {
		for (int i = 0; i < entries.size(); i++) {
			if(entries.get(i).item == item)
				return i;
		}
		return -1;
	}

	void runOnUi(Runnable runnable) {
		activity.runOnUi(runnable);
	}

	protected AttachmentEntry findEntry(Attachment item) {
		// The first entry that matches by identity or uid wins. Returns null if none matches.
		for (AttachmentEntry e : entries) {
			if (e.item == item || e.item.uid == item.uid)
				return e;
		}
		return null;
	}

	protected void addItems(List<Attachment> items) {
		for (Attachment a : items) {
			AttachmentEntry entry = createEntry(a);
			entries.add(entry);
		}
		// Appending fires one full refresh rather than per-row events.
		bus.fire(RefreshListener.class).onRefresh();
	}
}
