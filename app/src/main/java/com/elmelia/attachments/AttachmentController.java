/*
 * Keeps an attachment list in step with a download queue and tells listeners which row to redraw.
 * The constructor registers six handlers on a service-located bus, and they post work through
 * runOnUi that ends in addItems, the progress setters or onStateChanged. User actions go to the
 * queue first. An item that is already loaded is then opened or saved at once; otherwise a later
 * Opening or Saving event does it. Each change ends with a RowListener call on the injected bus
 * for the item's index.
 */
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
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentController {
	/**
	 * Passed as the first argument of every handler registration below.
	 */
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
		// The handlers listen on this service-located bus, while row and refresh notices go out on
		// the injected bus; it must be set before registerListeners runs.
		notifier = ServiceLocator.resolve(EventBus.class);
		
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

	/**
	 * An item with no entry is ignored, so no row notice is fired.
	 */
	protected void markSelected(Attachment2 item) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null)
			return;

		entry.selected = true;
		notifyRowChanged(item);
	}

	/**
	 * Replaces all entries, then preloads at most one item chosen by TnefExtractor (the one it unpacks).
	 */
	public void setItems(List<Attachment2> items) {
		entries.clear();
		for (Attachment2 item : items) {
			entries.add(createEntry(item));
		}
		
		// find item to download on load
		Attachment2 item = TnefExtractor.findFirstMatching(items);
		if(item != null)
			loadItem(item);
	}

	public void loadItem(Attachment2 item) {		
		// Items flagged noAutoLoad are neither previewed nor redrawn.
		if(!item.noAutoLoad) {
			store.previewAttachment(item);
			notifyRowChanged(item);
		}
	}

	public void onItemClicked(Attachment2 item) {
		// This is read before store.openAttachment, so only an item that is already loaded opens at once.
		// Otherwise the Opening state event opens it.
		boolean autoOpenAfterLoad = isLoaded(item);
		store.openAttachment(item);
		
		if(autoOpenAfterLoad)
			openItem(item);
		
		notifyRowChanged(item);
	}

	public void onUriReady(Attachment2 item, Uri uri) {
		// Read before the save request, as in the click case: a loaded item is saved at once,
		// otherwise the Saving state event saves it.
		boolean autoOpenAfterSave = isLoaded(item);
		store.saveAttachmentTo(item, uri);
		
		if(autoOpenAfterSave)
			saveToUri(item, uri);
		
		notifyRowChanged(item);
	}
	
	public void cancelAttachment(Attachment2 item) {
		Track.it("Controller, onUserCancelAttachment", "Download");
		store.cancelTask(item);
		notifyRowChanged(item);
	}

	/**
	 * The total is dropped and only the loaded count is stored; the percent is derived later by
	 * Progress.percentOf.
	 */
	final void onLoadProgress(Attachment2 item, long loaded, long total) {
		setLoadProgress(item, new Progress(loaded));
	}

	final void onSaveProgress(Attachment2 item, long saved, long total) {
		setSaveProgress(item, new Progress(saved));
	}

	/**
	 * Empty; StateChangeHandler calls it directly, before posting onStateChanged through runOnUi.
	 */
	public void onStateUpdate(Attachment2 item, TransferEvent state) {
	}

	public void onStateChanged(Attachment2 item, TransferEvent state) {
		// An error takes precedence: it is tracked and nothing opens or saves, and the row is
		// redrawn in every branch.
		if (state.error != null) {
			Track.it(state.error);
		}
		else if (state.state == AttachmentAction.Opening)
			openItem(item);
		else if (state.state == AttachmentAction.Saving)
			saveToUri(item, state.uri);
		
		notifyRowChanged(item);
	}

	private void saveToUri(Attachment2 item, Uri uri) {
		// File URIs go back to the queue through uploadAttachment; any other URI is handed to the
		// saver callback.
		if(UriUtils.isFile(uri))
			store.uploadAttachment(item, uri);
		else
			saver.onUriSelected(item, uri);
	}

	private void openItem(Attachment2 item) {
		opener.onItemReady(item);
	}

	private boolean isLoaded(Attachment2 item) {
		return item.loaded;
	}

	/**
	 * Gives the shared item a fresh entryUid, so adding the same item again replaces its uid;
	 * percent is copied once and not kept in sync.
	 */
	private AttachmentEntry createEntry(Attachment2 t) {
		AttachmentEntry entry = new AttachmentEntry();
		entry.item = t;
		entry.item.entryUid = Ids.next();
		entry.percent = t.percent;
		return entry;
	}

	/**
	 * The position is an index into entries; ArrayList throws IndexOutOfBoundsException when it is
	 * out of range.
	 */
	protected AttachmentEntry getEntry(int groupPosition) {
		return entries.get(groupPosition);
	}

	protected boolean hasEntry(Attachment2 item) {
		AttachmentEntry entry = findEntry(item);
		return entry != null;
	}

	void setLoadProgress(Attachment2 item, final Progress progress) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null) {
			return;
		}

		entry.loadProgress = progress;
		notifyRowChanged(item);
	}

	private void setSaveProgress(Attachment2 item, final Progress progress) {
		AttachmentEntry entry = findEntry(item);
		if (entry == null) {
			return;
		}

		entry.saveProgress = progress;
		notifyRowChanged(item);
	}
	
	private void notifyRowChanged(Attachment2 item) {
		int index = indexOf(item);
		
		// Items without a row fire nothing.
		if (index != -1)
			bus.fire(RowListener.class).onRowChanged(index);
	}
	
	private int indexOf(Attachment2 item) {
		for (int i = 0; i < entries.size(); i++) {
			// Matches by reference only, while findEntry also accepts an equal entryUid, so an
			// item found only by uid updates its entry but fires no row notice.
			if(entries.get(i).item == item)
				return i;
		}
		return -1;
	}

	void runOnUi(Runnable runnable) {
		// The handlers post their entry updates through this.
		activity.runOnUi(runnable);
	}

	protected AttachmentEntry findEntry(Attachment2 item) {
		for (AttachmentEntry e : entries) {
			// The first entry wins; a reference match or an equal entryUid counts.
			if (e.item == item || e.item.entryUid == item.entryUid)
				return e;
		}
		return null;
	}

	protected void addItems(List<Attachment2> items) {
		for (Attachment2 a : items) {
			AttachmentEntry entry = createEntry(a);
			entries.add(entry);
		}
		// Fired once per batch, even when items is empty; setItems fires no such refresh.
		bus.fire(RefreshListener.class).onRefresh();
	}
}
