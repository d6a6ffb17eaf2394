/*
 * List adapter that shows blacklist entries of one list type. Each row has the address, a label
 * telling auto-created entries from user-created ones, an edit button, and a remove button with a
 * confirmation step. Its SpamBlacklistFilter loads entries for a query and hands them to setItems,
 * which replaces the list and redraws. Editing opens a text dialog prefilled with the address, and
 * its positive button saves the new text through SpamBlacklistUtils.updateEntry. Confirming
 * removal calls SpamBlacklistUtils.deleteEntry.
 */
package com.elmelia.spam;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.EventHandler;
import com.elmelia.InputDialog;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ViewToggle;

import java.util.List;

public class SpamBlacklistAdapter extends BaseAdapter implements Filterable {
	private EventHandler settings;
	private Filter filter;
	private Context context;
	private LayoutInflater inflater;
	private List<SpamBlacklistEntry> items = CommonHelpers.newArrayList();
	private String contentLabel;
	private String actualLabel;

	public SpamBlacklistAdapter(Context context, int listType, EventHandler settings) {
		this.context = context;
		this.settings = settings;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The filter keeps a reference back to this adapter so it can deliver its results through
		// setItems.
		filter = new SpamBlacklistFilter(this, listType);
		// Both labels are built once, wrapped in parentheses, so getView only picks one of them
		// per row.
		contentLabel = String.format("(%s)", Strings.autoCreatedLabel());
		actualLabel = String.format("(%s)", Strings.userCreatedLabel());
	}

	private int getItemLayoutId() {
		return R.layout.spam_blacklist_item;
	}

	/**
	 * Only the stored row is removed here; items changes only when setItems receives new results.
	 */
	private void deleteItem(SpamBlacklistEntry entry) {
		SpamBlacklistUtils.deleteEntry(entry);
	}

	/**
	 * This shows an edit dialog prefilled with the address, and the positive button passes the
	 * typed text to updateItem.
	 */
	private void confirmDelete(final SpamBlacklistEntry entry) {
		final InputDialog dialog = new InputDialog(context);
		dialog.setTitle(Strings.editAddressTitle());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				updateItem(entry, dialog.getText());
			}
		});
		dialog.setText(entry.addressString);
		dialog.display();
	}

	/**
	 * updateEntry writes the new address into the same entry object held in items, so redrawing
	 * shows the change without a new query.
	 */
	protected void updateItem(SpamBlacklistEntry entry, String text) {
		SpamBlacklistUtils.updateEntry(entry, text);
		notifyDataSetChanged();
	}

	/**
	 * The list is assigned by reference, so items and the filter's results list are the same
	 * object.
	 */
	public void setItems(List<SpamBlacklistEntry> queryResults) {
		items = queryResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list, not the
		// entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is reused when one is passed in, but the holder is rebuilt on every call and
		// its views are looked up again.
		convertView = CommonHelpers.inflateIfNull(convertView, parent, inflater, getItemLayoutId());
		final SpamBlacklistEntry entry = items.get(position);
		final ViewHolder holder = new ViewHolder();
		holder.titleView = (TextView) CommonHelpers.findView(convertView, R.id.text);
		holder.detailsView = (TextView) CommonHelpers.findView(convertView, R.id.details);
		holder.editView = CommonHelpers.findView(convertView, R.id.edit);
		holder.removeView = CommonHelpers.findView(convertView, R.id.remove);
		holder.deleteConfirmationView = CommonHelpers.findView(convertView, R.id.delete_confirmation);
		holder.confirmButton = CommonHelpers.findView(convertView, R.id.confirm_delete);
		holder.cancelButton = CommonHelpers.findView(convertView, R.id.cancel_delete);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == holder.editView) {
					confirmDelete(entry);
				}
			}
		};
		holder.editView.setOnClickListener(onClickListener);

		Runnable onDelete = new Runnable() {
			@Override
			public void run() {
				deleteItem(entry);
			}
		};
		// onDelete is handed to the toggle together with the remove, confirm and cancel views and
		// the confirmation view.
		ViewToggle.setupToggle(holder.removeView, holder.confirmButton, holder.cancelButton,
				holder.deleteConfirmationView, onDelete);
		holder.titleView.setText(entry.addressString);
        // Auto-created entries get the label built from autoCreatedLabel; all others get the one
        // built from userCreatedLabel.
        if (entry.isAutoCreated) {
            holder.detailsView.setText(contentLabel);
        } else {
		    holder.detailsView.setText(actualLabel);
        }
		return convertView;
	}

	private static class ViewHolder {
		TextView titleView;
		TextView detailsView;
		View removeView;
		View deleteConfirmationView;
		View editView;
		View confirmButton;
		View cancelButton;
	}
}
