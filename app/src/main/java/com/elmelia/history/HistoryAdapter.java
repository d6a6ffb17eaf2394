/*
 * Adapter that shows each HistoryEntry's title in a row and, on a tap, opens compose for that
 * entry through HistoryItemClickListener. The list starts empty, so counts are valid before any
 * data arrives. setEntries swaps in the caller's list and redraws.
 */
package com.elmelia.history;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HistoryEntry> entries = CollectionUtils.newList();
    Activity activity;

    public HistoryAdapter(Context context) {
        // The context must be an Activity; HistoryItemClickListener uses it to open compose and
        // then finish.
        activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setEntries(List<HistoryEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = CollectionUtils.inflateIfNeeded(convertView, parent, inflater, R.layout.history_adapter_item);

        HistoryEntry entry = entries.get(position);

        HistoryViewHolder holder = new HistoryViewHolder();
        holder.text = (TextView) CollectionUtils.findChild(view, R.id.text);

        // Set on each bind so that a reused row opens the entry it now shows, not the one it
        // showed before.
        view.setOnClickListener(new HistoryItemClickListener(this, entry));

        holder.text.setText(entry.title);
        return view;
    }
}
