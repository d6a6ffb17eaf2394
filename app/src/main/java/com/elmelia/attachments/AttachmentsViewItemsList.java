/*
 * Holds the ordered attachment items shared by the controller and the view, and fires
 * AttachmentListener.onChanged on its bus after each whole-list replacement or append. get, size
 * and iteration read the current backing list directly.
 */
package com.elmelia.attachments;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.events.EventBus;

import java.util.Iterator;
import java.util.List;

public class AttachmentsViewItemsList implements Iterable<AttachmentItem> {
	private EventBus eventBus;
	private List<AttachmentItem> items = CommonHelpers.newArrayList();

	public AttachmentsViewItemsList(EventBus eventBus) {
		trace("AttachmentsViewItemsList.ctor()");
		this.eventBus = eventBus;
	}

	public AttachmentItem get(int position) {
		return items.get(position);
	}

	/**
	 * Adopts the caller's list as the backing list without copying, so later changes to it show
	 * here without any event.
	 */
	public void setItems(List<AttachmentItem> newItems) {
		trace("AttachmentsViewItemsList.set() / { size = %s }", CommonHelpers.sizeOf(newItems));
		this.items = newItems;
		notifyChanged();
	}

	public List<AttachmentItem> getItems() {
		return items;
	}

	/**
	 * Appends into the current backing list, which after setItems is the list the caller passed.
	 */
	public void addItems(List<AttachmentItem> newItems) {
		trace("AttachmentsViewItemsList.addAll() / { size = %s }", CommonHelpers.sizeOf(newItems));
		items.addAll(newItems);
		notifyChanged();
	}

	public void notifyChanged() {
		trace("fire OnAttachmentsListChanged.onChanged()");
		eventBus.fire(AttachmentListener.class).onChanged();
	}

	@Override
	public Iterator<AttachmentItem> iterator() {
		return items.iterator();
	}

	public int size() {
		return items.size();
	}

	private static void trace(String format, Object... args) {
		if (Track.isDisabled("Attachments")) {
			return;
		}

		Track.me("Attachments", "[AttachmentsViewItemsList] " + format, args);
	}
}
