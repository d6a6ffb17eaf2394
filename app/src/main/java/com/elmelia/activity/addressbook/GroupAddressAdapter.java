/*
 * Supplies the address rows of a group editor list from an AddressList. Each row is built by an
 * AddressRowController that shares this adapter's event bus. Suggestions are fetched once, at
 * construction, from getSuggestionsWithoutAddressBook, and the same list is handed to every row.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.R;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class GroupAddressAdapter extends BaseAdapter {
	private AddressList addresses;
	private LayoutInflater inflater;
	private EventBus eventBus;
	private List<String> suggestions;

	public GroupAddressAdapter(Activity activity, AddressList addresses, EventBus eventBus, AddressSuggestions addressSuggestions) {
		this.addresses = addresses;
		this.eventBus = eventBus;
		this.suggestions = addressSuggestions.getSuggestionsWithoutAddressBook();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindRow(Address2 x, View view) {
		// A fresh controller is built on each bind and is not kept. Its listeners keep it
		// reachable through the row views.
		new AddressRowController(view, x, eventBus, suggestions);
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
		// Ids are just positions, so they shift when an address before them is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.group_editor_address_item);
		bindRow(addresses.get(position), convertView);
		return convertView;
	}
}
