/*
 * Dialog for choosing contacts and groups. It loads contacts from two caches and groups from the
 * group store into a ContactSelection, shows them in a filtered ContactsAdapter and toggles
 * selection on row clicks. A group indicator click opens SelectedItemsActivity over that group's
 * members, and the filter button opens it over the selected contacts. Both dialogs share the same
 * selection, and their dismiss listeners prune groups and re-enable the button. OK keeps the
 * selection for getChosenItems, while Cancel first clears the selected ids.
 */
package com.elmelia.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.AutoCompleteFactory;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.contacts.ContactCache;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.eventing.EventBus2;

import java.util.Collection;
import java.util.List;

public class ContactsChooserActivity extends BaseDialog implements View.OnClickListener {

	ChooserViews views = new ChooserViews();
	private ContactCache contactsProvider;
	private com.elmelia.exchange.contacts.ContactCache exchangeContacts;
	private ContactsAdapter adapter;
	private EventBus2 eventBus = new EventBus2();
	private GroupStore addressBook;
	ContactSelection selection = new ContactSelection();

	public ContactsChooserActivity(Context context) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Light);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.contacts_chooser_activity);

		// Views must be found before setListeners uses them.
		findViews();
		setListeners();
		registerSelectionListener();

		contactsProvider = ServiceLocator.get(ContactCache.class);
		addressBook = ServiceLocator.get(GroupStore.class);
		exchangeContacts = ServiceLocator.get(com.elmelia.exchange.contacts.ContactCache.class);

		// Individual contacts go in before groups so that group members can reuse these records by
		// address.
		selection.addContacts(contactsProvider.getContacts());
		selection.addContacts(exchangeContacts.getEmailAddresses());

		Collection<GroupRecord> groups = addressBook.getGroups();
		selection.collectGroups(groups);

		// Filtered mode with threshold Integer.MAX_VALUE and the source flag on; rows appear once
		// the filter publishes results.
		adapter = new ContactsAdapter(getContext(), //
				bus, //
				selection.getContacts(), //
				selection.getSelectedIds(), //
				false, //
				Integer.MAX_VALUE, //
				true);
		views.list.setAdapter(adapter);

		AdapterUpdater updater = new AdapterUpdater(adapter, views);
		// The selection calls this updater on every change, so it must be set before updateCount
		// below.
		selection.setListener(updater);

		AutoCompleteFactory.createAutoCompleter(views.title, views.clearButton,
				adapter);

		// Shows the initial count and pushes it to the updater.
		selection.updateCount();
	}

	private void registerSelectionListener() {
		bus.register(eventBus, new ChooserItemListener(this));
	}

	private void setListeners() {
		views.filterButton.setOnClickListener(this);
		views.okButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The id is the contact's sortOrder, taken from getItemId.
		int id2 = (int) id;
		selection.toggle(id2);
	}

	private void findViews() {
		views.title = (TextView) findViewById(ViewIds.filter);
		views.clearButton = (ImageButton) findViewById(ViewIds.clear);
		views.filterButton = (Button) findViewById(ViewIds.counter);
		views.list = initListView();
		views.okButton = (Button) findViewById(ViewIds.ok);
		views.cancelButton = (Button) findViewById(ViewIds.cancel);
	}

	@Override
	public void onClick(View v) {
		if (v == views.filterButton) {
			showFilterDialog();
		} else if (v == views.okButton) {
			dismiss();
		} else if (v == views.cancelButton) {
			clearSelection();
		}
	}

	private void clearSelection() {
		// Clearing the shared id set empties getChosenItems and also removes the adapters'
		// selection highlights.
		selection.getSelectedIds().clear();
		dismiss();
	}

	protected void showItemDialog(int contactId) {
		// Stays disabled until the dismiss listener of the dialog re-enables it.
		views.filterButton.setEnabled(false);
		ContactRecord contact = selection.findById(contactId);
		// mode 2: members of a group
		SelectedItemsActivity d = new SelectedItemsActivity(getContext(),
				contact.members, selection, 2);
		d.setOnDismissListener(new ContactsDismissListener(this));
		d.show();
	}

	private void showFilterDialog() {
		views.filterButton.setEnabled(false);
		// A snapshot of the selected non-group contacts; toggles in the dialog don't change which
		// rows it lists.
		List<ContactRecord> selectedItems = getSelectedItems();
		// mode 1: selected contacts
		SelectedItemsActivity d = new SelectedItemsActivity(getContext(),
				selectedItems, selection, 1);
		d.setOnDismissListener(new SelectedDismissListener(this));
		d.show();
	}

	private List<ContactRecord> getSelectedItems() {
		return selection.getSelectedItems();
	}

	public List<ContactRecord> getChosenItems() {
		return selection.getSelectedItems();
	}

}
