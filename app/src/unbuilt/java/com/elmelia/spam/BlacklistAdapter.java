/*
 * Supplies the rows of the blacklist list. It holds the item list that BlacklistFilter publishes.
 * Each row shows the address, an auto or manual label, and edit and remove controls, and edits and
 * deletions are sent to SpamActions. Deleting goes through DeleteConfirmation with a
 * DeleteRunnable. Editing opens an InputDialog prefilled with the address, and its positive button
 * saves the new text through updateItem. The search mode given at construction is passed only to
 * the filter.
 */
package com.elmelia.spam;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DataSource;
import com.elmelia.DeleteConfirmation;
import com.elmelia.InputDialog;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private DataSource source;
	/**
	 * Starts empty, so getCount is 0 before the first filter run. setItems replaces this reference
	 * and does not copy the list.
	 */
	private List<SpamBlacklistItem> items = CollectionUtils.newList();
	private LayoutInflater inflater;
	private Filter filter;
	/**
	 * Both labels are formatted once, wrapping the Strings text in parentheses: a text X becomes
	 * (X).
	 */
	private String matchedLabel;
	private String unmatchedLabel;

	public BlacklistAdapter(Context context, int searchMode, DataSource source) {
		this.context = context;
		this.source = source;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filter = new BlacklistFilter(this, searchMode);
		this.matchedLabel = String.format("(%s)", Strings.autoCreated());
		this.unmatchedLabel = String.format("(%s)", Strings.manuallyCreated());
	}

	public void setItems(List<SpamBlacklistItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are list positions, so they change whenever the list is replaced.
		return pos;
	}

	private int layoutId() {
		return LayoutIds.spam_blacklist_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view may be reused from convertView, but the holder and listeners below are
		// built again on every call.
		View v = CollectionUtils.inflate(convertView, parent, inflater, layoutId());

		SpamBlacklistItem item = items.get(position);

		ItemViewHolder h = new ItemViewHolder();
		h.text = (TextView) CollectionUtils.findView(v, ViewIds.text);
		h.details = (TextView) CollectionUtils.findView(v, ViewIds.details);
		h.editButton = CollectionUtils.findView(v, ViewIds.edit);
		h.removeButton = CollectionUtils.findView(v, ViewIds.remove);
		h.deleteConfirmation = CollectionUtils.findView(v, ViewIds.delete_confirmation);
		h.confirmDeleteButton = CollectionUtils.findView(v, ViewIds.confirm_delete);
		h.cancelDeleteButton = CollectionUtils.findView(v, ViewIds.cancel_delete);

		EditClickListener editClickListener = new EditClickListener(this, h, item);
		h.editButton.setOnClickListener(editClickListener);

		DeleteRunnable deleteRunnable = new DeleteRunnable(this, item);
		DeleteConfirmation.setup(h.removeButton, h.confirmDeleteButton, h.cancelDeleteButton, h.deleteConfirmation,
				deleteRunnable);

		h.text.setText(item.addressString);
		if (item.isAutoCreated) {
			h.details.setText(this.matchedLabel);
		} else {
			h.details.setText(this.unmatchedLabel);
		}
		return v;
	}

	void deleteItem(SpamBlacklistItem item) {
		// Only calls SpamActions.removeEntry; the items list is not changed here.
		SpamActions.removeEntry(item);
	}

	/**
	 * Opens a text dialog titled with the edit string and prefilled with the address. Its positive
	 * button passes the typed text to updateItem through ConfirmDeleteListener.
	 */
	final void confirmDelete(final SpamBlacklistItem item) {
		final InputDialog dialog = new InputDialog(context);
		dialog.setTitle((CharSequence) Strings.editTitle());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setPositiveListener(new ConfirmDeleteListener(this, item, dialog));
		dialog.setText(item.addressString);
		dialog.show();
	}

	protected void updateItem(SpamBlacklistItem item, String filterOrSender) {
		// notifyDataSetChanged redraws from the current items list without running the filter
		// again.
		SpamActions.saveEntry(item, filterOrSender);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// Always returns the same BlacklistFilter instance, created in the constructor.
		return filter;
	}

}
