package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEntry;
import com.elmelia.contacts.Contact;
import com.elmelia.db.ContactsAdapter;

/**
 * The recipient fields' chips take only a BaseRecipientAdapter whose items are RecipientEntry:
 * this one serves the app's own contacts, groups and addresses of a ContactsAdapter (its filter,
 * its rows) as entries whose address is what the app's filter makes of the contact.
 */
public class ContactRecipientAdapter extends BaseRecipientAdapter {

	private final ContactsAdapter contacts;

	public ContactRecipientAdapter(Context context, ContactsAdapter contacts) {
		super(context);
		this.contacts = contacts;
		// The filter publishes its results to the contacts adapter; the field watches this one.
		contacts.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public Filter getFilter() {
		return contacts.getFilter();
	}

	@Override
	public int getCount() {
		return contacts.getCount();
	}

	@Override
	public RecipientEntry getItem(int position) {
		Contact contact = (Contact) contacts.getItem(position);
		String address = String.valueOf(getFilter().convertResultToString(contact));
		return RecipientEntry.constructGeneratedEntry(contact.name, address, true);
	}

	@Override
	public long getItemId(int position) {
		return contacts.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return contacts.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return contacts.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return contacts.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return contacts.getView(position, convertView, parent);
	}
}
