package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.EditText;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEntry;
import com.elmelia.contacts.Contact;
import com.elmelia.db.ContactFilter;
import com.elmelia.db.ContactsAdapter;

/**
 * The recipient fields' chips take only a BaseRecipientAdapter whose items are RecipientEntry:
 * this one serves the app's own contacts, groups and addresses of a ContactsAdapter (its filter,
 * its rows) as entries whose address is what the app's filter makes of the contact.
 */
public class ContactRecipientAdapter extends BaseRecipientAdapter {

	private final ContactsAdapter contacts;
	private final EditText field;

	public ContactRecipientAdapter(Context context, ContactsAdapter contacts, EditText field) {
		super(context);
		this.contacts = contacts;
		this.field = field;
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

	/**
	 * The chips commit a typed address to the first suggestion held: only the suggestions for the
	 * word at the cursor count, not those a picked contact's word left (a pasted address stood as
	 * that contact).
	 */
	@Override
	public int getCount() {
		int end = field.getSelectionEnd();
		String word = end < 0 ? "" : field.getText().subSequence(new Rfc822Tokenizer().findTokenStart(field.getText(), end), end).toString();
		return word.equals(String.valueOf(((ContactFilter) getFilter()).getFilterText())) ? contacts.getCount() : 0;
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
