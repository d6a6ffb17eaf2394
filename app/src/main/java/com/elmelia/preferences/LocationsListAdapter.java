/*
 * Shows the model's location names as sorted checkbox rows. items is a copy taken from the model
 * at construction and on refresh(true). Each bound row reads its checked state from the model and
 * writes changes back through a LocationCheckedListener.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class LocationsListAdapter extends BaseAdapter {
	CheckedItemsModel model;
	private ArrayList<String> items;
	private LayoutInflater inflater;

	public LocationsListAdapter(Context context, CheckedItemsModel model) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.model = model;
		reloadItems();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the name; the name is in items and in the row's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = MailUtils.inflateView(convertView, parent, inflater, LayoutIds.prefs_rule_editor_locations_list_item);

		CheckBox cb = (CheckBox) convertView.findViewById(ViewIds.checkbox);
		TextView text = (TextView) convertView.findViewById(ViewIds.text);

		String folderName = items.get(position);

		text.setText(folderName);
		convertView.setTag(folderName);

		// A fresh listener per bind, so a recycled row reports the folder it now shows. It is
		// attached before setChecked below, so a state change there writes back to the model,
		// except under select-all.
		cb.setOnCheckedChangeListener(new LocationCheckedListener(this, folderName));

		// Under select-all each box is disabled and shown unchecked. The listener skips model
		// writes while all are selected, so this reset leaves the stored choices intact.
		if (model.isAllSelected()) {
			cb.setEnabled(false);
			cb.setChecked(false);
		} else {
			cb.setEnabled(true);
			boolean isChecked = model.isChecked(folderName);
			cb.setChecked(isChecked);
		}

		return convertView;
	}

	/**
	 * Pass true after names are added to or removed from the model; otherwise items keeps the old
	 * copy.
	 */
	public void refresh(boolean updateAdapterItems) {
		if (updateAdapterItems) {
			reloadItems();
		}
		notifyDataSetChanged();
	}

	private void reloadItems() {
		items = model.getSortedNames();
	}
}
