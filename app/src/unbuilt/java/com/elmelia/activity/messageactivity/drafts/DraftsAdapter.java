/*
 * Turns the shared list of draft entries into row views. Each row shows the entry's text and takes
 * its colors from the message list theme. Clicking a row opens the draft for editing, and its
 * remove button shows a confirm/cancel step that runs a DraftRemoveTask. The list is kept by
 * reference, so whoever changes it must then call notifyDataSetChanged.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DeleteConfirmation;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.ThemeFactory;
import com.elmelia.models.ModelEntry;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {
	/**
	 * Package-visible so DraftClickListener can reach the presenter.
	 */
	DraftsPresenter presenter;
	private List<ModelEntry> drafts;
	private LayoutInflater inflater;
	private MessageListTheme style;

	public DraftsAdapter(Context context, DraftsPresenter presenter, List<ModelEntry> drafts) {
		this.presenter = presenter;
		this.drafts = drafts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		style = ThemeFactory.get(context);
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	/**
	 * Returns the position itself, not the entry; callers that need the ModelEntry must index the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = CollectionUtils.inflate(convertView, parent, inflater, LayoutIds.message_view_draft_item);

		ModelEntry entry = drafts.get(position);

		// A new holder is built on every call, even for a reused view, so its listeners are bound
		// to the current position's entry.
		DraftHolder holder = new DraftHolder();
		holder.root = v;
		holder.prefix = (TextView) CollectionUtils.findView(v, ViewIds.prefix);
		holder.text = (TextView) CollectionUtils.findView(v, ViewIds.text);
		holder.remove = CollectionUtils.findView(v, ViewIds.remove);
		holder.confirmation = CollectionUtils.findView(v, ViewIds.confirmation);
		holder.confirmDelete = CollectionUtils.findView(v, ViewIds.confirm_delete);
		holder.cancelDelete = CollectionUtils.findView(v, ViewIds.cancel_delete);
		holder.divider = CollectionUtils.findView(v, ViewIds.divider_at_bottom);

		v.setBackgroundColor(style.backgroundColor);
		holder.divider.setBackgroundColor(style.dividerColor);
		holder.prefix.setTextColor(style.textColor);

		v.setOnClickListener(new DraftClickListener(this, holder, entry));
		DraftRemoveTask removeTask = new DraftRemoveTask(this, entry);
		DeleteConfirmation.bind(holder.remove, holder.confirmDelete, holder.cancelDelete, holder.confirmation, removeTask);

		holder.text.setText(entry.text);

		return v;
	}
}
