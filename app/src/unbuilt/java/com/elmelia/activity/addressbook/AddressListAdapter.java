/*
 * Supplies one editable row per member address of a group, reading them from the AddressList it is
 * given so that changes made by the editor show up after a notify. Each row is handed to a
 * GroupMemberInput along with the shared event bus and a list of suggested addresses.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.LayoutIds;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
	private EventBus eventBus;
	private LayoutInflater inflater;
	private ArrayList<String> names;
	private AddressList addresses;

	public AddressListAdapter(Activity activity, AddressList addresses, EventBus eventBus, AutoCompleteAddresses addressSource) {
		this.addresses = addresses;
		this.eventBus = eventBus;
		// The suggestion list is fetched once here and shared by every row.
		this.names = addressSource.getAddressesWithoutAddressBook();
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = MailUtils.inflateOrReuse(convertView, parent, inflater,
				LayoutIds.group_editor_address_item);
		bindAddress(addresses.get(position), listItem);
		return listItem;

	}

	/**
	 * The input object sets itself up in its constructor, so the reference is not kept.
	 */
	private void bindAddress(AddressEntry address, View convertView) {
		new GroupMemberInput(convertView, address, eventBus, names);
	}
}
