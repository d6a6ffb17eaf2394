/*
 * Shows a form for narrowing a message list by sender, receiver, subject and five checkbox flags.
 * The constructor copies the criteria, inflates the layout, binds the widgets and fills them from
 * the copy, and show() then displays the result. Widgets and copy share state both ways:
 * applyFilterToViews pushes the copy into the form, readFilterFromViews pulls the form back into
 * it, and clearFilter resets the copy and pushes it again.
 */
package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.services.Resolver;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.elmelia.db.ContactsAdapter;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.filter.SearchCriteria;

import java.util.HashSet;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Edits the object returned by filter.clone(). Edits reach AppHelper.updateSettings only when OK is
 * pressed. The edited criteria are available from getFilter().
 */
public class MessagesFilterDialog {
	/**
	 * Configured once in createDialog; the AlertDialog is built from it on the first show().
	 */
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;

	private String accountEmail;
	private String folderName;

	private Context context;

	private SearchCriteria filter;

	private Resolver resolver;

	private AddressSuggestions accountFactory;

	/**
	 * Set from FolderNames.isExcludedFolder; when true, the attachment and spam boxes are hidden.
	 */
	private boolean isOutbox;

	private FilterDialogViews views = new FilterDialogViews();

	static class FilterDialogViews {
		public AutoCompleteTextView senderView;
		public AutoCompleteTextView receiverView;
		public EditText subjectView;
		public CheckBox flaggedBox;
		public CheckBox readBox;
		public CheckBox unreadBox;
		public CheckBox withAttachmentsBox;
		public CheckBox spamBox;
		public Button clearButton;
	}

	/**
	 * Cloning keeps the caller's criteria untouched. createDialog runs last because binding reads
	 * folderName, isOutbox and the copy.
	 */
	public MessagesFilterDialog(Context context, String accountId, String folderName, SearchCriteria filter) {
		this.context = AppHelper.asContext(context);

		this.accountEmail = accountId;
		this.folderName = folderName;
		this.filter = (SearchCriteria) filter.clone();

		resolver = ServiceLocator.get(Resolver.class);
		accountFactory = ServiceLocator.get(AddressSuggestions.class);

		isOutbox = FolderNames.isExcludedFolder(accountId, folderName);

		createDialog();
	}

	/**
	 * Keeps only the address part, dropping any display name, when the trimmed text parses to
	 * exactly one internet address. Zero or several addresses, or a parse error (which is only
	 * logged), return the trimmed text unchanged.
	 */
	private String getAddress(TextView addressView) {
		String s3;
		s3 = MessageViewUtils.getTrimmedText(addressView);
		try {
			InternetAddress[] addresses = InternetAddress.parse(s3);
			if (addresses != null && addresses.length == 1) {
				s3 = addresses[0].getAddress();
			}
		} catch (AddressException e) {
			Track.it(e);
		}
		return s3;
	}

	/**
	 * The form is filled before the check listeners are attached; otherwise restoring a filter
	 * with both read and unread set would leave read unchecked.
	 */
	private void bindViews(View dialogLayout) {
		views.senderView = (AutoCompleteTextView) dialogLayout.findViewById(R.id.sender);
		views.receiverView = (AutoCompleteTextView) dialogLayout.findViewById(R.id.receiver);
		views.subjectView = (EditText) dialogLayout.findViewById(R.id.subject);
		views.flaggedBox = (CheckBox) dialogLayout.findViewById(R.id.flagged);
		views.readBox = (CheckBox) dialogLayout.findViewById(R.id.read);
		views.unreadBox = (CheckBox) dialogLayout.findViewById(R.id.unread);
		views.withAttachmentsBox = (CheckBox) dialogLayout.findViewById(R.id.with_attachments);
		views.spamBox = (CheckBox) dialogLayout.findViewById(R.id.spam);

		views.clearButton = (Button) AppHelper.findViewByIdTyped(dialogLayout, R.id.clear);

		setupAutoComplete(views.senderView);
		setupAutoComplete(views.receiverView);

		applyFilterToViews();

		// Read and unread exclude each other only when one is checked; unchecking one leaves the
		// other as it is, so both may be off.
		views.readBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					views.unreadBox.setChecked(false);
				}
			}
		});

		views.unreadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					views.readBox.setChecked(false);
				}
			}
		});

		views.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilter();
			}
		});
	}

	/**
	 * The dropdown height is 216 dp converted to pixels. Each field gets its own ContactsAdapter
	 * over the cached contacts, with an empty selection set.
	 */
	private void setupAutoComplete(AutoCompleteTextView view) {
		Context context = getContext();

		// autocomplete list height
		view.setDropDownHeight(DimensionUtils.dipToPx(216));

		ContactsCache contacts = ServiceLocator.get(ContactsCache.class);
		List<Contact> list = contacts.getContacts();

		HashSet<Integer> selection = new HashSet<Integer>();

		ContactsAdapter adapter = new ContactsAdapter(context, null, list, selection, false, 11, false);
		adapter.disableClickActions();
		view.setAdapter(adapter);
	}

	private void onFieldBound(final AutoCompleteTextView view) {
	}

	/**
	 * Cancel has no listener, so it dismisses without reading the widgets; only OK runs
	 * readFilterFromViews. The layout is inflated without a parent and is bound after it becomes
	 * the builder's view.
	 */
	private void createDialog() {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setTitle(Strings.dialogTitle());

		dialogBuilder.setNegativeButton(Strings.cancelLabel(), null);

		dialogBuilder.setPositiveButton(Strings.okLabel(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				readFilterFromViews();
			}
		});

		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogLayout = factory.inflate(R.layout.messages_filter_dialog, null);

		dialogBuilder.setView(dialogLayout);

		bindViews(dialogLayout);
	}

	private Context getContext() {
		return context;
	}

	/**
	 * The false argument to setText restores the text without running autocomplete filtering.
	 */
	private void applyFilterToViews() {
		views.senderView.setNextFocusForwardId(R.id.receiver);
		views.receiverView.setNextFocusForwardId(R.id.subject);

		views.senderView.setOnEditorActionListener(UiDefaults.noOpEditorActionListener);
		views.receiverView.setOnEditorActionListener(UiDefaults.noOpEditorActionListener);

		views.senderView.setSingleLine(true);
		views.receiverView.setSingleLine(true);
		views.subjectView.setSingleLine(true);

		views.senderView.setSelectAllOnFocus(true);
		views.receiverView.setSelectAllOnFocus(true);

		views.senderView.setText(filter.sender, false);

		views.receiverView.setText(filter.receiver, false);
		views.subjectView.setText(filter.subject);
		views.flaggedBox.setChecked(filter.flagged);
		views.readBox.setChecked(filter.read);
		views.unreadBox.setChecked(filter.unread);
		views.withAttachmentsBox.setChecked(filter.withAttachments);
		views.spamBox.setChecked(filter.spam);

		// Local folders hide all five boxes and excluded folders hide two; both checks may apply,
		// and nothing here makes a box visible again. Hidden boxes still keep and return their
		// filter values.
		if (FolderNames.isLocalFolder(folderName)) {
			views.readBox.setVisibility(View.GONE);
			views.unreadBox.setVisibility(View.GONE);
			views.flaggedBox.setVisibility(View.GONE);
			views.withAttachmentsBox.setVisibility(View.GONE);
			views.spamBox.setVisibility(View.GONE);
		}

		if (isOutbox) {
			views.withAttachmentsBox.setVisibility(View.GONE);
			views.spamBox.setVisibility(View.GONE);
		}
	}

	public SearchCriteria getFilter() {
		return filter;
	}

	/**
	 * Stamps the copy with this dialog's account and folder. Only the sender goes through
	 * getAddress; receiver and subject are just trimmed. The settings update comes last, once
	 * every field has been read.
	 */
	protected void readFilterFromViews() {
		filter.email = accountEmail;
		filter.path = folderName;
		filter.sender = this.getAddress(views.senderView);
		filter.receiver = MessageViewUtils.getTrimmedText(views.receiverView);
		filter.subject = MessageViewUtils.getTrimmedText(views.subjectView);
		filter.flagged = views.flaggedBox.isChecked();
		filter.read = views.readBox.isChecked();
		filter.unread = views.unreadBox.isChecked();
		filter.withAttachments = views.withAttachmentsBox.isChecked();
		filter.spam = views.spamBox.isChecked();

		AppHelper.updateSettings(filter);
	}

	/**
	 * Later calls reshow the same dialog and widgets, so text left from an earlier showing stays.
	 */
	public void show() {
		if (dialog == null) {
			dialog = dialogBuilder.create();
		}
		dialog.show();
	}

	/**
	 * Resets the copy at once, keeping email and path, then refills the form; the check listeners
	 * ignore unchecking, so nothing cascades. As a result, getFilter shows the cleared criteria
	 * even after Cancel, though settings are saved only on OK.
	 */
	protected void clearFilter() {
		filter.sender = null;
		filter.receiver = null;
		filter.subject = null;
		filter.flagged = false;
		filter.unread = false;
		filter.read = false;
		filter.withAttachments = false;
		filter.spam = false;
		applyFilterToViews();
	}
}
