/*
 * Backs a filterable list of spam blacklist entries for one list type, showing each as a row with
 * its address, an auto-created or manually-created label, an edit button and a delete control. The
 * filter built in the constructor queries storage and pushes its results back through setItems,
 * which replaces the list and redraws. Row callbacks lead back into the adapter: the edit button
 * opens a text dialog whose OK updates the entry through editItem, and the confirmed delete action
 * calls deleteItem.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.ConfirmDialog;
import com.elmelia.EventSource;
import com.elmelia.Strings;
import com.elmelia.ViewToggler;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private EventSource actions;
    /**
     * Starts empty, so getCount returns 0 until the filter has published results.
     */
    private List<SpamBlacklistEntry> items = CollectionUtils.newList();
    private LayoutInflater inflater;
    private Filter filter;
    private String enabledLabel;
    private String disabledLabel;

    public BlacklistAdapter(Context context, int listType, EventSource actions) {
        this.context = context;
        this.actions = actions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The filter holds this adapter and calls setItems when results arrive, so items is
        // replaced from the filter, not edited in place.
        filter = new BlacklistFilter(this, listType);
        // Both labels are built once here, wrapped in parentheses, and reused for every row.
        enabledLabel = String.format("(%s)", Strings.autoCreatedLabel());

        disabledLabel = String.format("(%s)", Strings.manuallyCreatedLabel());
    }

    /**
     * Keeps the given list itself as the backing list, then asks attached views to redraw.
     */
    public void setItems(List<SpamBlacklistEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever the list is replaced or reordered.
        return position;
    }

    private int getItemLayout() {
        return R.layout.spam_blacklist_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = CollectionUtils.inflate(convertView, parent, inflater, getItemLayout());
        SpamBlacklistEntry t = items.get(position);

        // A fresh holder is built and listeners are rebound on each call, so a recycled row acts
        // on the entry now at this position.
        ItemViewHolder holder = new ItemViewHolder();
        holder.title = (TextView) CollectionUtils.findView(view, R.id.text);
        holder.details = (TextView) CollectionUtils.findView(view, R.id.details);
        holder.editButton = CollectionUtils.findView(view, R.id.edit);
        holder.removeButton = CollectionUtils.findView(view, R.id.remove);

        holder.deleteConfirmation = CollectionUtils.findView(view, R.id.delete_confirmation);
        holder.confirmDeleteButton = CollectionUtils.findView(view, R.id.confirm_delete);
        holder.cancelDeleteButton = CollectionUtils.findView(view, R.id.cancel_delete);

        EditClickListener editClickListener = new EditClickListener(this, holder, t);
        holder.editButton.setOnClickListener(editClickListener);

        DeleteItemRunnable deleteConfirmed = new DeleteItemRunnable(this, t);
        ViewToggler.toggleViews(holder.removeButton, holder.confirmDeleteButton, holder.cancelDeleteButton, holder.deleteConfirmation, deleteConfirmed);

        holder.title.setText(t.addressString);
        if (t.isAutoCreated) {
            holder.details.setText(enabledLabel);
        } else {
            holder.details.setText(disabledLabel);
        }

        return view;
    }

    void deleteItem(SpamBlacklistEntry t) {
        SpamBlacklistHelper.removeEntry(t);
    }

    /**
     * Opens a text dialog titled with the edit title and prefilled with the entry's address; OK
     * hands the typed text to editItem through ConfirmDeleteListener.
     */
    final void confirmDelete(SpamBlacklistEntry t) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(Strings.editTitle());
        dialog.setInputType(1);
        dialog.setOnOkListener(new ConfirmDeleteListener(this, t, dialog));
        dialog.setText(t.addressString);
        dialog.show();
    }

    /**
     * Writes the new address through the helper, then redraws so the row shows it.
     */
    protected void editItem(SpamBlacklistEntry t, String address) {
        SpamBlacklistHelper.updateEntry(t, address);

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
