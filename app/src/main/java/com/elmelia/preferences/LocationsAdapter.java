/*
 * Shows the names of a CheckedItemsModel as a sorted checkbox list and writes user clicks back
 * into the model. While the model is all-selected, every box is disabled and drawn unchecked. The
 * name list is a sorted snapshot that is refreshed only when reload(true) is called.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmelia.R;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;

public class LocationsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    CheckedItemsModel model;
    /**
     * This is a snapshot from getSortedNames, so names added to or removed from the model don't
     * appear until reload(true).
     */
    private ArrayList<String> names;

    public LocationsAdapter(Context context, CheckedItemsModel model) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.model = model;
        loadNames();
    }

    private void loadNames() {
        this.names = model.getSortedNames();
    }

    /**
     * Pass true after the model's name set has changed; false only redraws with the existing
     * snapshot.
     */
    public void reload(boolean refresh) {
        if (refresh) {
            loadNames();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned rather than the name; the name is available as the row view's
        // tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.prefs_rule_editor_locations_list_item);

        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        TextView text = (TextView) convertView.findViewById(R.id.text);

        final String name = names.get(position);
        text.setText(name);
        convertView.setTag(name);

        // The listener is replaced before setChecked runs below. On a reused row, the state change
        // that setChecked causes then goes to this row's name instead of the name the view showed
        // before.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This guard stops the forced unchecking of disabled boxes below from clearing the
                // model's flags.
                if (!model.isAllSelected()) {
                    model.setChecked(name, isChecked);
                }
            }
        });

        if (model.isAllSelected()) {
            checkbox.setEnabled(false);
            checkbox.setChecked(false);
        } else {
            checkbox.setEnabled(true);
            // If the box's state changes here, the listener above writes the same value back
            // through setChecked, which notifies the model's listener.
            checkbox.setChecked(model.isChecked(name));
        }
        return convertView;
    }
}
