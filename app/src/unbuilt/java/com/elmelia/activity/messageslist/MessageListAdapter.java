/*
 * Binds list rows to message data. bindRow gets or builds the row model for a position, fills a
 * fresh MessageRowView with it, then wires the row's check controls back to onCheckChanged.
 * onCheckChanged updates the MessageCheckHelper and notifies the activity's SelectionChangedEvent
 * with the new checked state.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.CheckBox;

import com.jalnetor.activity.EventRouter;
import com.google.inject.Inject;
import com.elmelia.activity.messageslist.selection.SelectionChangedEvent;
import com.elmelia.models.MessageDetails;

public class MessageListAdapter {

	private String folder;
	private String account;
	private UidSet selection;
	private SelectionHolder flags;
	private MessageCheckHelper selectionStore;
	private MessagesListModel messages;
	private HostState settings;
	private EventRouter activity;

	@Inject
	public MessageListAdapter(EventRouter activity, String folder, String account, MessagesListModel messages,
			UidSet selection, MessageCheckHelper selectionStore, SelectionHolder flags, HostState settings) {

		this.settings = settings;
		this.activity = activity;

		this.folder = folder;
		this.account = account;
		this.messages = messages;
		this.selection = selection;
		this.selectionStore = selectionStore;
		this.flags = flags;
	}

	public void bindRow(int position, View view) {
		MessageRowModel item = getListItem(position);

		MessageRowView itemView = new MessageRowView(view, settings);

		itemView.bind(item);

		attachListeners(itemView.getHolder(), position);
	}

	/**
	 * Row models are cached on the MessageDetails. The first call builds one through
	 * MessageStatusMapper; later calls reuse it and only copy four flags from the message. The
	 * checked state is recomputed from the UidSet every time, so selection changes appear on the
	 * next bind.
	 */
	public MessageRowModel getListItem(int position) {
		MessageDetails message = messages.getMessage(position);

		MessageRowModel item = message.listItem;

		if (item == null) {
			item = MessageRowModel.fromData(
					MessageStatusMapper.create(position, folder, account, selection, messages, flags));
		} else {
			item.important = message.isHtml;
			item.answered = message.isReplied;
			item.deleted = message.isDeleted;
			item.unread = message.isFlagged;
		}

		item.loaded = selection.containsUid(message.header);

		message.listItem = item;
		return item;
	}

	private void attachListeners(MessageRowHolder holder, int position) {
		// The box itself gets RowClickListener and the surrounding zone gets
		// CheckBoxClickListener, which toggles first. Both paths therefore reach onCheckChanged
		// with the box already in its new state.
		holder.checkBox.setOnClickListener(new RowClickListener(this, holder, position));

		holder.checkZoneOuter.setOnClickListener(new CheckBoxClickListener(this, holder, position));
	}

	protected void onCheckChanged(CheckBox checkBox, int selectionRow) {
		selectionStore.onCheckChanged(checkBox, checkBox.isChecked(), selectionRow);
		activity.get(SelectionChangedEvent.class).onSelectionChanged(checkBox.isChecked());
	}
}
