/*
 * Adapts an AddressList to editable rows. getView inflates or reuses the group_editor_address_item
 * layout through CommonHelper and attaches a new AddressRowController, passing it the event bus
 * and a list of suggestion names. Item ids are simply positions.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.R;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.jalnetor.commons.events.EventBus;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
    private AddressList addresses;
    private LayoutInflater inflater;
    private EventBus eventBus;
    private ArrayList<String> names;

	public AddressListAdapter(Activity activity, AddressList addresses, EventBus eventBus, AddressSuggestions addressSuggestions) {
		super();
		this.addresses = addresses;
		this.eventBus = eventBus;
		// Names are copied once at construction, so suggestions added afterwards are not offered
		// by these rows.
		this.names = new ArrayList<String>(addressSuggestions.getSuggestionsWithoutAddressBook());
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.addresses.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = CommonHelper.inflateView(convertView, parent, inflater, R.layout.group_editor_address_item);
		
		Address2 address = addresses.get(position);
		bindView(address, view);
		
		return view;
	}


	/**
	 * The new controller is not kept here; getView creates one on every call, including when a
	 * view is reused.
	 */
	private void bindView(Address2 address, View view) {
		new AddressRowController(view, address, eventBus, names);
	}

}
