/*
 * Builds and runs the message filter dialog. The constructor copies the default criteria, inflates
 * the layout, binds the widgets and fills them from the copy. show creates the AlertDialog on its
 * first call and reuses it on later calls. OK copies widget state back into the copy through
 * saveFilter, Clear runs reset, and the read and unread listeners stop the user from ticking both
 * boxes. Callers read the result with getFilter, which returns the same working copy the dialog
 * edits.
 */
package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.SearchCriteria;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class FilterDialog {

	private String folderName;
	private Context context;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Working copy of the defaults; every edit, clear and save in this class writes here.
	 */
	private SearchCriteria filter;
	private String accountName;
	FilterViews views = new FilterViews();
	private EventDispatcher settings;
	private AutoCompleteAddresses contacts;
	/**
	 * Set when FolderNames.isRemovableFolder accepts this account and folder, and then hides the
	 * attachments and spam boxes.
	 */
	private boolean hideAdvanced;

	public FilterDialog(Context context, String accountName, String folderName, SearchCriteria defaults) {
		this.context = context;
		this.accountName = accountName;
		this.folderName = folderName;
		// Cloning keeps the caller's defaults out of the edits made by reset and saveFilter.
		this.filter = (SearchCriteria) defaults.clone();
		settings = ServiceLocator.get(EventDispatcher.class);
		contacts = ServiceLocator.get(AutoCompleteAddresses.class);
		hideAdvanced = FolderNames.isRemovableFolder(accountName, folderName);
		createDialog(context);
	}

	public SearchCriteria getFilter() {
		return filter;
	}

	private void createDialog(Context context) {
		context = ContextUtils.getThemed(context);

		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(Strings.filterTitle());
		// A null listener means Cancel only dismisses the dialog, and the working copy keeps
		// whatever it already held.
		builder.setNegativeButton(Strings.cancel(), null);
		builder.setPositiveButton(Strings.ok(), new FilterOkClickListener(this));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutIds.messages_filter_dialog, null);

		builder.setView(view);

		bindViews(view);
	}

	private void bindViews(View view) {

		views.sender = (AutoCompleteTextView) view.findViewById(ViewIds.sender);
		views.receiver = (AutoCompleteTextView) view.findViewById(ViewIds.receiver);
		views.subject = (EditText) view.findViewById(ViewIds.subject);
		views.flagged = (CheckBox) view.findViewById(ViewIds.flagged);
		views.read = (CheckBox) view.findViewById(ViewIds.read);
		views.unread = (CheckBox) view.findViewById(ViewIds.unread);
		views.withAttachments = (CheckBox) view.findViewById(ViewIds.with_attachments);
		views.spam = (CheckBox) view.findViewById(ViewIds.spam);
		views.clearButton = (Button) MailUtils.findView(view, ViewIds.clear);

		Context context = ContextUtils.getThemed(this.context);
		// A single adapter over all known addresses gives both the sender and receiver fields
		// their autocompletion.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
				contacts.getAllAddresses());
		views.sender.setAdapter(adapter);
		views.receiver.setAdapter(adapter);

		// The widgets are filled before the read/unread listeners are attached, so saved criteria
		// with both boxes set do not make one box uncheck the other.
		updateViews();

		views.read.setOnCheckedChangeListener(new ReadCheckListener(this));
		views.unread.setOnCheckedChangeListener(new UnreadCheckListener(this));
		views.clearButton.setOnClickListener(new ClearClickListener(this));
	}

	/**
	 * Copies the working criteria into the widgets and hides the checkboxes that do not apply: all
	 * five for a local folder URI, and attachments and spam when hideAdvanced is set. Visibility
	 * is only switched to GONE here, which works because a dialog's folder never changes.
	 */
	private void updateViews() {
		views.sender.setText(filter.sender);
		views.receiver.setText(filter.receiver);
		views.subject.setText(filter.subject);
		views.flagged.setChecked(filter.flagged);
		views.read.setChecked(filter.read);
		views.unread.setChecked(filter.unread);
		views.withAttachments.setChecked(filter.withAttachments);
		views.spam.setChecked(filter.spam);

		if (FolderNames.isLocalUri(folderName)) {
			views.read.setVisibility(View.GONE);
			views.unread.setVisibility(View.GONE);
			views.flagged.setVisibility(View.GONE);
			views.withAttachments.setVisibility(View.GONE);
			views.spam.setVisibility(View.GONE);
		}

		if (hideAdvanced) {
			views.withAttachments.setVisibility(View.GONE);
			views.spam.setVisibility(View.GONE);
		}
	}

	/**
	 * Hidden checkboxes are still read, so they keep the values updateViews gave them. Only the
	 * sender is reduced to a bare address; receiver and subject are just trimmed.
	 */
	protected void saveFilter() {
		filter.accountName = accountName;
		filter.folderName = folderName;
		filter.sender = parseAddress(views.sender);
		filter.receiver = ViewUtils.getTrimmedText(views.receiver);
		filter.subject = ViewUtils.getTrimmedText(views.subject);
		filter.flagged = views.flagged.isChecked();
		filter.read = views.read.isChecked();
		filter.unread = views.unread.isChecked();
		filter.withAttachments = views.withAttachments.isChecked();
		filter.spam = views.spam.isChecked();
		MailUtils.newCacheWith(filter);
	}

	public void show() {
		if (dialog == null)
			dialog = builder.create();
		dialog.show();
	}

	private String parseAddress(TextView textView) {
		String s = ViewUtils.getTrimmedText(textView);

		try {
			InternetAddress[] addresses = InternetAddress.parse(s);
			if (addresses == null || addresses.length != 1)
				return s;
			InternetAddress address = addresses[0];
			s = address.getAddress();
		} catch (AddressException e) {
			Track.it(e);
		}

		return s;
	}

	/**
	 * Clears the search fields and flags but leaves account and folder alone. Because it writes to
	 * the working copy at once, getFilter shows the cleared values even if the user then cancels.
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

		updateViews();
	}

}
