/*
 * Edits message list filter criteria in a dialog for one account and folder. The constructor
 * clones the given filter, builds the dialog, then binds and fills the views. show creates the
 * dialog once and reuses it. Read and unread boxes exclude each other through check listeners, and
 * the clear button resets every criterion. applyFilter copies view values back into the clone and
 * saves a copy of it.
 */
package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.registry.ServiceRegistry;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.TextViewUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.suggestions.AddressSuggestions;
import com.elmelia.filter.FilterFlags;
import com.elmelia.folders.FolderNames;
import com.elmelia.codecs.CommonHelper;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class FilterDialog {

	private FilterFlags filter;
	private Context context;
	private Builder dialogBuilder;
	private String accountEmail;
	private String folderName;
	private ServiceRegistry addressBook;
	private AddressSuggestions recentSenders;
	private boolean isLocal;
	FilterDialogViews views = new FilterDialogViews();
	private AlertDialog dialog;

	public FilterDialog(Context context, String accountEmail, String folderName, FilterFlags filter) {
		this.context = context;
		this.accountEmail = accountEmail;
		this.folderName = folderName;
		// Edits and reset work on this clone, which is what getFilter returns.
		this.filter = (FilterFlags) filter.clone();
		this.addressBook = ServiceLocator.getService(ServiceRegistry.class);
		this.recentSenders = ServiceLocator.getService(AddressSuggestions.class);
		// Computed once here; fillViews uses it to hide the attachment and spam boxes for local
		// folders.
		this.isLocal = FolderNames.isLocalFolder(accountEmail, folderName);
		buildDialog(context);
	}

	public FilterFlags getFilter() {
		return filter;
	}

	private void buildDialog(Context context) {

		// The wrapped context goes to the builder and inflater; the field keeps the unwrapped one,
		// which bindViews wraps again for the adapter.
		context = ContextUtils.wrap(context);

		dialogBuilder = new Builder(context);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(Strings.filterTitle());
		// A null listener on Cancel just lets the dialog dismiss without touching the filter.
		dialogBuilder.setNegativeButton(Strings.cancel(), null);
		dialogBuilder.setPositiveButton(Strings.ok(), new FilterOkListener(this));

		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.messages_filter_dialog, null);
		dialogBuilder.setView(view);
		bindViews(view);
	}

	private void bindViews(View view) {
		views.sender = (AutoCompleteTextView) view.findViewById(R.id.sender);
		views.receiver = (AutoCompleteTextView) view.findViewById(R.id.receiver);
		views.subject = (EditText) view.findViewById(R.id.subject);
		views.flagged = (CheckBox) view.findViewById(R.id.flagged);
		views.read = (CheckBox) view.findViewById(R.id.read);
		views.unread = (CheckBox) view.findViewById(R.id.unread);
		views.withAttachments = (CheckBox) view.findViewById(R.id.with_attachments);
		views.spam = (CheckBox) view.findViewById(R.id.spam);
		views.clearButton = (Button) CommonHelper.findViewById(view, R.id.clear);

		Context listAdapterContext = ContextUtils.wrap(context);
		// A single adapter built from all recent-sender suggestions backs both address fields.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(listAdapterContext,
				android.R.layout.simple_dropdown_item_1line, recentSenders.getAllSuggestions());
		views.sender.setAdapter(adapter1);
		views.receiver.setAdapter(adapter1);

		// Filling happens before the listeners are attached, so a saved filter with both read and
		// unread set shows both checked.
		fillViews();

		views.read.setOnCheckedChangeListener(new ReadCheckListener(this));
		views.unread.setOnCheckedChangeListener(new UnreadCheckListener(this));
		views.clearButton.setOnClickListener(new ClearFilterListener(this));
	}

	private void fillViews() {
		views.sender.setText(filter.sender);
		views.receiver.setText(filter.receiver);
		views.subject.setText(filter.subject);
		views.flagged.setChecked(filter.flagged);
		views.read.setChecked(filter.read);
		views.unread.setChecked(filter.unread);
		views.withAttachments.setChecked(filter.withAttachments);
		views.spam.setChecked(filter.spam);

		// Folders without flags hide all five checkboxes, but their checked states are still
		// filled and later read by applyFilter.
		if (FolderNames.isWithoutFlags(folderName)) {
			views.read.setVisibility(View.GONE);
			views.unread.setVisibility(View.GONE);
			views.flagged.setVisibility(View.GONE);
			views.withAttachments.setVisibility(View.GONE);
			views.spam.setVisibility(View.GONE);
		}

		if (isLocal) {
			views.withAttachments.setVisibility(View.GONE);
			views.spam.setVisibility(View.GONE);
		}
	}

	protected void applyFilter() {
		// Account and folder are stamped on every apply, so the saved filter targets this dialog's
		// folder.
		filter.accountEmail = accountEmail;
		filter.folderName = folderName;

		// Sender goes through readAddress, so a display name with an address in angle brackets
		// becomes just the address; receiver and subject are kept as typed.
		filter.sender = readAddress(views.sender);
		filter.receiver = TextViewUtils.getText(views.receiver);
		filter.subject = TextViewUtils.getText(views.subject);
		filter.flagged = views.flagged.isChecked();
		filter.read = views.read.isChecked();
		filter.unread = views.unread.isChecked();
		filter.withAttachments = views.withAttachments.isChecked();
		filter.spam = views.spam.isChecked();

		CommonHelper.saveCopy(filter);
	}

	public void show() {
		// Created on the first show and reused afterwards, keeping the same views and entered
		// values.
		if (dialog == null) {
			dialog = dialogBuilder.create();
		}
		dialog.show();
	}

	/**
	 * Falls back to the raw text when parsing fails or yields zero or several addresses; a parse
	 * failure is logged, not thrown.
	 */
	private String readAddress(TextView view) {
		String result = TextViewUtils.getText(view);
		try {
			InternetAddress[] a = InternetAddress.parse(result);
			if (a != null && a.length == 1) {
				result = a[0].getAddress();
			}
		} catch (AddressException e) {
			Track.it(e);
		}
		return result;
	}

	/**
	 * Clears every criterion and refills the views; account and folder stay as they were, and
	 * nothing is saved here.
	 */
	protected void reset() {
		filter.sender = null;
		filter.receiver = null;
		filter.subject = null;
		filter.flagged = false;
		filter.unread = false;
		filter.read = false;
		filter.withAttachments = false;
		filter.spam = false;
		fillViews();
	}
}
