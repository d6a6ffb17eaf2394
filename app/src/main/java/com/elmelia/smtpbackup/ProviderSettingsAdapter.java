/*
 * Shows a list of ProviderSettings as rows labelled host:port, each with a remove control guarded
 * by an inline delete confirmation. Callers replace the whole list through setSettings, which
 * triggers a redraw. getView binds each row to its entry, and the item-click and confirmed-delete
 * listeners carry that entry back, so subclasses decide what edit and delete do through onEdit and
 * onDelete.
 */
package com.elmelia.smtpbackup;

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
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public abstract class ProviderSettingsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount returns zero before setSettings is first called.
     */
    private List<ProviderSettings> settings = CollectionUtils.newList();

    public ProviderSettingsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself, not a copy; passing null makes getCount throw on the next
     * redraw.
     */
    public void setSettings(List<ProviderSettings> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    /**
     * Ids are just positions, so an id does not follow its entry when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = CollectionUtils.inflateIfNeeded(convertView, parent, inflater, LayoutIds.secondary_smtp_list_item);

        ProviderSettings settings = this.settings.get(position);

        TextView text = (TextView) CollectionUtils.findChild(view, ViewIds.text);
        View remove = CollectionUtils.findChild(view, ViewIds.remove);
        View confirmation = CollectionUtils.findChild(view, ViewIds.confirmation);
        View confirmDelete = CollectionUtils.findChild(view, ViewIds.confirm_delete);
        View cancelDelete = CollectionUtils.findChild(view, ViewIds.cancel_delete);

        // Listeners are built fresh on every bind because a recycled row view would otherwise keep
        // acting on the entry it showed before.
        view.setOnClickListener(new ItemClickListener(this, settings));

        text.setText(formatAddress(settings));

        DeleteConfirmation.bind(remove, confirmDelete, cancelDelete, confirmation, new ItemDeleteListener(this, settings));
        return view;
    }

    private String formatAddress(ProviderSettings settings) {
        return String.format("%s:%s", settings.host, settings.port);
    }

    protected abstract void onEdit(ProviderSettings settings);

    protected abstract void onDelete(ProviderSettings settings);
}
