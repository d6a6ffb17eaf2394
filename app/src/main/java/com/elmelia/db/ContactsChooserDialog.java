/*
 * Dialog for picking contacts from recent contacts, cached addresses and address-book groups, with
 * all selection state held in one ChooserSelection. onCreate fills the selection and shows its
 * items through a ContactsAdapter that reads the same selected-id set. It also installs a count
 * listener that puts the number of chosen contacts in the title. Row clicks toggle entries. The
 * Review menu item and events on the host's bus both open a SelectedItemsDialog over the same
 * selection, and closing that dialog prunes empty groups and refreshes this one. Cancel or home
 * clears the selection before closing, while the confirm item keeps it for getSelection.
 */
package com.elmelia.db;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyPreferenceActivity;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.FilterTextBinder;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.dialogs.ThemedDialog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exchange.contacts.ContactCache;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class ContactsChooserDialog extends ThemedDialog implements View.OnClickListener {
	private ChooserViews views = new ChooserViews();

	private ContactsAdapter adapter;

	private ContactCache exchangeContacts;
	private GroupDao addressBook;
	private ContactsCache recentContacts;

	private EventBus2 eventBus = new EventBus2();
	private EventBus activityBus;

	private ChooserSelection selection = new ChooserSelection();

	public ContactsChooserDialog(Context context) {
		super(context, R.style.Empty);
		findActivityBus(context);
	}

	/**
	 * Only these host types (the app's screens are MdActivity) supply a bus. The dialog has to be
	 * opened from one of them, because onCreate subscribes on activityBus.
	 */
	private void findActivityBus(Context context) {
		if (context instanceof MdActivity) {
			activityBus = ((MdActivity) context).getActivityBus();
		} else if (context instanceof MyActivity) {
			MyActivity activity = (MyActivity) context;
			activityBus = activity.getActivityBus();
		} else if (context instanceof MyPreferenceActivity) {
			MyPreferenceActivity activity = (MyPreferenceActivity) context;
			activityBus = activity.getActivityBus();
		}
	}

	private void subscribeRefresh() {
		// Each int event on the host bus is taken as a local id, and that entry's members are
		// opened in MODE_DESELECT.
		activityBus.subscribe(eventBus, new IntCallback() {
			@Override
			public void accept(int localId) {
				showItemChildren(localId);
			}
		});
	}

	private void bindClicks() {
		views.counterButton.setOnClickListener(this);
		views.okButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);

		views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the local id, and toggle then prunes groups and, through
				// the count listener, redraws this list and the title.
				selection.toggle((int) id);
			}
		});
	}

	private void findViews() {
		views.filterContainer = findViewById(R.id.filter_container);
		views.filterText = (TextView) findViewById(R.id.filter);
		views.clearButton = (ImageButton) findViewById(R.id.clear);

		views.counterButton = (Button) findViewById(R.id.counter);
		views.listView = (ListView) CommonHelpers.findView(this, android.R.id.list);
		views.okButton = (Button) findViewById(R.id.ok);
		views.cancelButton = (Button) findViewById(R.id.cancel);

		// Horizontal margins around the filter field.
		LayoutBuilder.wrap(views.filterText).leftMargin(DimensionUtils.dipToPx(16)).rightMargin(DimensionUtils.dipToPx(16));
	}

	private void dismissDialog() {
		dismiss();
	}

	private void clearAndDismiss() {
		// Clearing the shared set empties the selection both for the adapter and for getSelection
		// after the dialog closes.
		selection.getSelectedIds().clear();
		dismiss();
	}

	private void showSelectedDialog() {
		// Disabled while the review dialog is open and re-enabled by its dismiss listener.
		views.counterButton.setEnabled(false);
		// A new list of the selected non-group contacts, so rows stay in the review dialog even
		// after they are deselected there.
		List<Contact> items = getSelectedContacts();
		SelectedItemsDialog dialog = new SelectedItemsDialog(getContext(), items, selection, ChooserModes.MODE_SELECT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Pruning again here recomputes the title and redraws this list after any changes
				// made in the review dialog.
				selection.pruneGroups();
				views.counterButton.setEnabled(true);
			}
		});
		dialog.show();
	}

	private List<Contact> getSelectedContacts() {
		return selection.getSelectedContacts();
	}

	public List<Contact> getSelection() {
		return selection.getSelectedContacts();
	}

	protected void showItemChildren(final int localId) {
		views.counterButton.setEnabled(false);

		// The id is looked up among the chooser's items, and its members list is handed over as it
		// is.
		Contact contact = selection.findItem(localId);
		List<Contact> members = contact.members;
		// show selected items dialog.
		SelectedItemsDialog dialog = new SelectedItemsDialog(getContext(), members, selection, ChooserModes.MODE_DESELECT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				selection.pruneGroups();
				views.counterButton.setEnabled(true);
			}
		});
		dialog.show();
	}

	public void selectContacts(List<Contact> contacts) {
		selection.selectAll(contacts);
	}

	@Override
	public void onClick(View v) {
		if (v == views.counterButton) {

		} else if (v == views.okButton) {
			dismissDialog();
		} else if (v == views.cancelButton) {
			clearAndDismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		}

		setContentView(R.layout.contacts_chooser_activity);
		findViews();
		bindClicks();
		subscribeRefresh();

		// The three buttons are hidden, so confirm, cancel and review are reached through the
		// action bar and the options menu.
		CommonHelpers.goneAll(views.counterButton);
		CommonHelpers.goneAll(views.cancelButton);
		CommonHelpers.goneAll(views.okButton);

		views.listView.setDivider(null);

		recentContacts = ServiceLocator.getService(ContactsCache.class);
		addressBook = ServiceLocator.getService(GroupDao.class);
		exchangeContacts = ServiceLocator.getService(ContactCache.class);

		// Recent contacts and cached addresses go to the builder first, then address-book groups
		// through filterContacts; setShowAll then reloads the list that getItems returns.
		selection.setItems(recentContacts.getContacts());
		selection.setItems(exchangeContacts.getAddresses());
		selection.filterContacts(addressBook.getAll());

		selection.setShowAll(false);
		// The adapter shares getSelectedIds(), so toggles show up after notifyDataSetChanged
		// without any copying.
		adapter = new ContactsAdapter(getContext(), activityBus, selection.getItems(), selection.getSelectedIds(), false, Integer.MAX_VALUE, true);
		views.listView.setAdapter(adapter);
		CountChangeListener countListener = new CountChangeListener(adapter, views) {
			@Override
			public void onCountChanged(int count) {
				// A count of 0 clears the title; a count of 3 shows "3".
				String title = count != 0 ? count + "" : "";
				setTitle(title);
			}
		};
		selection.setCountListener(countListener);

		FilterTextBinder.create(views.filterText, views.clearButton, adapter);

		AppHelper.applyThemeBackground(views.filterContainer);

		// The listener is set before this first updateCount, which calls it.
		selection.updateCount();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 173 opens the review dialog and item 37 closes while keeping the selection, as
		// handled in onOptionsItemSelected.
		MenuItemUtils.addMenuItem(menu, 173, Strings.getString("Review"), -1, 2);

		MenuItemUtils.addMenuItem(menu, 37, Strings.getLabel(), -1, 2);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home counts as cancel and discards the selection.
		if (id == android.R.id.home) {
			clearAndDismiss();
		} else if (id == 173) {
			showSelectedDialog();
		} else if (id == 37) {
			dismissDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	public static class ChooserViews {
		public Button counterButton;
		public ListView listView;
		public Button okButton;
		public Button cancelButton;

		public TextView filterText;
		public ImageButton clearButton;
		public View filterContainer;
	}
}
