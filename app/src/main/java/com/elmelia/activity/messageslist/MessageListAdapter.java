/*
 * Binds message-list rows. getItem turns a cached OperationResult into a MessageListItem: it
 * renders the item through MessageRenderer the first time, and after that it only refreshes the
 * item's flag fields. bindView hands the item to a MessageItemBinder and wires its click handlers.
 * The item is stored back on the cached result so later calls reuse it. Clicks on the checkable
 * view or on its container both go through onCheckChanged, which updates the SelectionController
 * and then dispatches a selection-changed event through the ActivityHub.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.Checkable;

import com.jalnetor.activity.ActivityHub;
import com.google.inject.Inject;
import com.elmelia.activity.messageslist.events.SelectionChangedListener;
import com.elmelia.models.OperationResult;

public class MessageListAdapter {
	private ActivityHub activity;
	private String folderName;
	private String accountName;
	private MessagesListModel messageCache;
	private CheckedSet selection;
	private SelectionController checkHandler;
	private StringArrayHolder loader;
	private ListState settings;

	// bind options
	public static boolean bindDetails = true;
	/**
	 * Both static switches are shared by every adapter instance. Turning one off makes bindView
	 * skip either filling the row's content or wiring its click handlers.
	 */
	public static boolean bindSelection = true;

	@Inject
	public MessageListAdapter(ActivityHub activity, String folderName, String accountName, MessagesListModel messageCache,
			CheckedSet selection, SelectionController checkHandler, StringArrayHolder loader, ListState settings) {
		super();
		this.settings = settings;
		this.activity = activity;
		this.folderName = folderName;
		this.accountName = accountName;
		this.messageCache = messageCache;
		this.selection = selection;
		this.checkHandler = checkHandler;
		this.loader = loader;
	}

	private void bindClicks(final MessageItemHolder holder, final int n) {
		((View) holder.checkable).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckChanged(holder.checkable, n);
			}
		});

		if (holder.checkboxContainer != null) {
			holder.checkboxContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The container is not the checkable itself, so the checked state is flipped
					// by hand before the shared handler reads it.
					holder.checkable.setChecked(!holder.checkable.isChecked());
					onCheckChanged(holder.checkable, n);
				}
			});
		}
	}

	public MessageListItem getItem(int position) {
		OperationResult data = messageCache.getMessage(position);
		MessageListItem item = data.activity;
		// A null item means no item is cached on this result yet, so a full one is rendered.
		// Otherwise only the four flag fields are copied from the newer result, and the formatted
		// dates and preview are kept.
		if (item == null) {
			MessageItemModel model = MessageRenderer.renderMessage(settings, position, folderName, accountName, selection, messageCache, loader);
			item = MessageListItem.create(model);
		} else {
			item.starred = data.flagE;
			item.signed = data.signed;
			item.replied = data.answered;
			item.flagged = data.flagged;
		}

		// The checked state is recomputed from the selection set on every call, keyed by
		// data.message, because the selection can change without the cached item being rebuilt.
		item.checked = selection.isChecked(data.message);
		data.activity = item;
		return item;
	}

	/***
	 * Binds the item at the given position to the view.
	 */
	public void bindView(int position, View v) {
		MessageListItem model = getItem(position);
		MessageItemBinder binder = new MessageItemBinder(v, settings);
		if (bindDetails) {
			binder.bind(model);
		}

		if (bindSelection) {
			bindClicks(binder.getHolder(), position);
		}
	}

	protected void onCheckChanged(Checkable checkbox, int position) {
		// The controller is updated before the event is dispatched, so listeners reacting to the
		// event see the new selection.
		checkHandler.setChecked(checkbox, checkbox.isChecked(), position);
		activity.dispatch(SelectionChangedListener.class).onSelectionChanged(checkbox.isChecked());
	}
}
