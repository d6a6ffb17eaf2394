/*
 * Shows each draft summary as one row of a list. It reads the same list object that DraftsList
 * owns and changes, so it only shows changes after the controller calls notifyDataSetChanged. A
 * row click opens the draft through DraftsController.editDraft. The remove controls lead to
 * DraftsController.deleteDraft. Theme colors are read once, in the constructor.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.ViewToggle;
import com.elmelia.activity.messageslist.MessageListStyle;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.models.MessageSummary;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This is the list the controller passes from DraftsList.getDrafts, so getCount and getView
	 * always read its current contents.
	 */
	private List<MessageSummary> drafts;
	private MessageListStyle colors;
	DraftsController controller;

	public DraftsAdapter(Context context, DraftsController controller, List<MessageSummary> drafts) {
		this.controller = controller;
		this.drafts = drafts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Colors are read once, so a theme change shows only in adapters created after it.
		colors = MessageListTheme.getColors(context);
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the summary, so getItem gives callers an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.message_view_draft_item);
		final MessageSummary draft = drafts.get(position);

		// A new holder is made on every call. The listeners below capture it and this position's
		// draft, so a recycled row is rebound to its current draft each time.
		final ViewHolder holder = new ViewHolder();
		holder.root = row;
		holder.prefix = (TextView) CommonHelpers.findView(row, R.id.prefix);
		holder.text = (TextView) CommonHelpers.findView(row, R.id.text);
		holder.remove = CommonHelpers.findView(row, R.id.remove);
		holder.confirmation = CommonHelpers.findView(row, R.id.confirmation);
		holder.confirmDelete = CommonHelpers.findView(row, R.id.confirm_delete);
		holder.cancelDelete = CommonHelpers.findView(row, R.id.cancel_delete);
		holder.divider = CommonHelpers.findView(row, R.id.divider_at_bottom);

		row.setBackgroundColor(colors.backgroundColor);
		holder.divider.setBackgroundColor(colors.dividerColor);
		holder.prefix.setTextColor(colors.textColor);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the root gets this listener, so this check only passes for clicks on the
				// row itself.
				if (v == holder.root) {
					controller.editDraft(draft);
				}
			}
		};
		holder.root.setOnClickListener(clickListener);

		Runnable deleteAction = new Runnable() {
			@Override
			public void run() {
				controller.deleteDraft(draft);
			}
		};

		// deleteAction is reached only through the toggle built from the remove, confirm, cancel
		// and confirmation views, not by a direct click on remove.
		ViewToggle.setupToggle(holder.remove, holder.confirmDelete, holder.cancelDelete, holder.confirmation, deleteAction);

		// The row shows draft.signature; the prefix view only has its color set here.
		holder.text.setText(draft.signature);
		return row;
	}

	private static class ViewHolder {
		View root;
		TextView prefix;
		TextView text;
		View remove;
		View confirmation;
		View confirmDelete;
		View cancelDelete;
		View divider;
	}
}
