/*
 * Lets the user edit a list of email addresses in place, with one autocomplete field and a remove
 * control per row. Edits go back into the caller's list through AddressTextWatcher. Removals go
 * through AddressRemoveClickListener and removeItem. Both listeners hold the row position they
 * were bound with.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;

import com.elmelia.ViewIds;
import com.elmelia.LayoutIds;
import com.elmelia.activity.addressbook.FilterableArrayAdapter;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The caller's own list, changed in place by edits and removals.
	 */
	List<String> addresses;
	private LayoutInflater inflater;
	private List<String> suggestions;

    public AddressListAdapter(Activity activity, List<String> addresses, AutoCompleteAddresses autoCompleteAddreses) {
		this.activity = activity;
		this.addresses = addresses;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fetched once and shared by every row's dropdown.
        suggestions = autoCompleteAddreses.getAddressesWithoutAddressBook();
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = MailUtils.inflate(convertView, parent, inflater, LayoutIds.group_editor_address_item);
		bindRow(rowView, position, addresses.get(position));
		return rowView;
	}

	private void bindRow(View rowView, int position, final String value) {
		AutoCompleteTextView t = (AutoCompleteTextView) rowView.findViewById(ViewIds.text);
		View remove = rowView.findViewById(ViewIds.remove);
		// The watcher from the row's previous binding is detached before setText; otherwise the
		// new text would be written into the old row's position.
		MailUtils.detachTextWatcher(t);
		t.setText(value);
        t.setAdapter(new FilterableArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, suggestions));
		remove.setOnClickListener(new AddressRemoveClickListener(this, position));
		TextWatcher watcher = new AddressTextWatcher(this, position);
		t.addTextChangedListener(watcher);
		MailUtils.storeTextWatcher(t, watcher);
	}

	protected void removeItem(int position) {
		addresses.remove(position);
		// Rebinding every visible row gives each listener its new position; without it, rows after
		// the removed one would edit or remove the wrong entry.
		notifyDataSetChanged();
	}
}
