/*
 * Runs the message compose screen: init binds the activity's views, builds the To, Cc, Bcc and
 * Reply-To rows with RFC 822 tokenizing fields and contact autocomplete, and registers this object
 * as click and focus listener. Every focus change goes through onAddressFieldFocus, which either
 * expands the address rows or collapses them into a one-line summary, rebuilds the toolbar for the
 * focused field and recomputes toolbar visibility. Recipient edits are compared per row with the
 * last reported list, and real changes are announced on the activity's event bus. Toolbar and menu
 * commands reach the compose activity through call, except ids 34 and 35, which drive the
 * subject's undo manager set up by initEditor. The shared ComposeContext carries the chosen
 * encryption algorithm between the crypto dialog, the problem panel and the activity.
 */
package com.elmelia.activity.messagecompose;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.Editor;
import com.jalnetor.editor.spans.SpanUtils;
import com.jalnetor.editor.undo.UndoManager;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AdapterViewBinder;
import com.elmelia.CryptoSettingsUtils;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.EventHandler;
import com.elmelia.Extractors;
import com.elmelia.IntCallback;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.db.ChooserSelection;
import com.elmelia.db.ContactsChooserDialog;
import com.elmelia.db.ContactsAdapter;
import com.elmelia.exchange.contacts.ContactCache;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import static com.jalnetor.commons.di.ServiceLocator.locate;
import static com.jalnetor.commons.utils.CommonHelpers.asListOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.toArray;
import static com.jalnetor.commons.utils.DimensionUtils.setDipTextSize;
import static com.jalnetor.pub.commons.utils.StringUtils.toUpperCase;
import static com.jalnetor.reflect.LayoutBuilder.addToGroup;
import static com.jalnetor.reflect.LayoutBuilder.wrap;
import static com.elmelia.helpers.AppHelper.addTextWatcher;
import static com.elmelia.helpers.AppHelper.excludeSpecialItems;
import static com.elmelia.helpers.AppHelper.hasMixedEncryption;
import static com.elmelia.helpers.AppHelper.isEmpty;
import static com.elmelia.helpers.AppHelper.newMenuItem;
import static com.elmelia.helpers.AppHelper.setClickListeners;
import static com.elmelia.helpers.AppHelper.setFocusListeners;
import static com.elmelia.helpers.AppHelper.shouldIgnoreEncryptionFailure;
import static com.elmelia.helpers.AppHelper.showSoftKeyboard;
import static com.elmelia.helpers.AppHelper.toDisplayString;
import static com.elmelia.helpers.AppHelper.withColon;

/**
 * One instance serves as click listener, focus listener and command callback for every view it
 * wires, and tells its sources apart by comparing view references.
 */
public class MessageComposeView implements View.OnClickListener, View.OnFocusChangeListener, IntCallback {
	/**
	 * Its encryptionMode is read and written by the crypto settings dialog and by the buttons of
	 * the encryption problem panel; each write is followed by onCryptoSettingsChanged on the
	 * activity.
	 */
	private ComposeContext cryptoSettings;
	private MessageComposeActivity composeActivity;
	private EventHandler activityBus;
	private Context context;
	private List<CharSequence> senderNames;
	/**
	 * Index into senderNames of the sender now shown; it is passed to the activity as the old
	 * index when the user picks another sender.
	 */
	private int senderIndex;
	private AddressRow toRow;
	private AddressRow ccRow;
	private AddressRow bccRow;
	private AddressRow replyToRow;
	private TextView recipientsSummary;
	private View recipientsDivider;
	private View subjectDivider;
	private View senderDivider;
	private TextView senderView;
	private MyEditText subjectEdit;
	private TextView bodyText;
	private AdapterViewBinder attachmentsList;
	private AdapterViewBinder signersList;
	private TextView signersLabel;
	private LinearLayout signersContainer;
	private LinearLayout signersProblems;
	private SignerListAdapter signersAdapter;
	private TextView encryptionLabel;
	private LinearLayout encryptionContainer;
	private LinearLayout encryptionProblems;
	private SignerListAdapter encryptionAdapter;
	private AdapterViewBinder encryptionList;
	private LinearLayout attachmentsContainer;
	private View attachmentsDivider;
	/**
	 * Undo manager over the subject field; it stays null until initEditor runs, and only command
	 * ids 34 and 35 use it.
	 */
	private UndoManager editorController;
	/**
	 * Recreated every time the body gains focus; updateToolbarVisibility shows or hides it
	 * together with the editor toolbar.
	 */
	private View selectTextButton;
	private View includeOriginalBar;
	private CheckBox includeOriginalCheck;
	private ViewGroup sendLaterBar;
	private TextView includeOriginalText;
	private WebView readOnlyWebView;
	private TextView respondInlineText;
	private View cryptoToolbar;
	private View toolbarView;
	private LinearLayout toolbarLeft;
	private LinearLayout toolbarRight;
	private View signersDivider;
	private View encryptionDivider;
	private View paperclipButton;
	private LinearLayout ccBccContainer;
	private ScrollView scrollView;
	/**
	 * Contacts and addresses offered by the autocomplete of every recipient field; filled once in
	 * init.
	 */
	private ChooserSelection contactAdapters;
	/**
	 * Minus one means not yet computed. A computed value can never be minus one, because the mask
	 * in getHighlightColor keeps the alpha byte at or below 0xB0.
	 */
	private int highlightColor = -1;
	private MessageListColors theme;
	private View overflowButton;
	/**
	 * Toggled by the select text button; the editor toolbar is shown only while this is true and
	 * the body has focus.
	 */
	private boolean toolbarExpanded = false;
	/**
	 * When false, the body and the spring view always use the focused background colour, whatever
	 * has focus.
	 */
	private boolean focusAware;
	private View editorToolbar;
	/**
	 * Replaced by updateSendButton on each toolbar rebuild; showSendLater casts it to ImageButton
	 * to swap the icon.
	 */
	private View sendButton;
	private View springView;
	private MdActivity activity;
	/**
	 * Mode 1 hides both the select text button and the editor toolbar; any other value leaves them
	 * to the preferences and focus.
	 */
	private int mode = 2;
	/**
	 * Kept so that an encryption adapter created later gets the same filter as one that already
	 * exists.
	 */
	private String messageId;
	private MessageListStore messagesListState;
	private ThemeIcons attachmentManager;

	/**
	 * Only the focus flag is stored here; no view is touched until init.
	 */
	public MessageComposeView(boolean focusAware) {
		this.focusAware = focusAware;
	}

	/**
	 * Adds a plain icon button to the right half of the toolbar; callers attach their own click
	 * listener.
	 */
	private View getToolbarView(int iconId) {
		return UiHelper.addToolbarButton(toolbarRight, iconId);
	}

	/**
	 * Buttons made here report their id to this object as IntCallback; callers that set their own
	 * OnClickListener replace the view's single listener.
	 */
	private View createToolbarButton(int buttonId, String text, int iconId) {
		return UiHelper.addToolbarButtonWithActions(toolbarLeft, buttonId, text, iconId, this);
	}

	private View createRightToolbarButton(int buttonId, String text, int iconId) {
		return UiHelper.addToolbarButtonWithActions(toolbarRight, buttonId, text, iconId, this);
	}

	/**
	 * Each inflated row is appended to ccBccContainer, so rows appear in the order they are added:
	 * Cc first, then Bcc.
	 */
	private AddressRow addAddressRow(Context context, String label, String hint) {
		View view = View.inflate(context, R.layout.compose_address, null);
		ccBccContainer.addView(view);
		return initAddressRow(view, label, hint);
	}

	/**
	 * The selection is read when the picker is dismissed, whatever way it closes, and added to the
	 * row it was opened for; an empty selection adds nothing.
	 */
	private void showContactPicker(final AddressRow row) {
		final ContactsChooserDialog picker = new ContactsChooserDialog(context);
		picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				List<Contact> contacts = picker.getSelection();
				ToastHelper.showShortToast(String.format("Selected %s contacts", contacts.size()));

				addContacts(row, contacts);
			}
		});
		picker.show();
	}

	/**
	 * The display name, not an address, is appended for each contact, each closed with the
	 * tokenizer's separator so it stays a separate entry.
	 */
	protected void addContacts(AddressRow row, List<Contact> contacts) {
		for (Contact contact : contacts) {
			String name = contact.getDisplayName();
			appendAddresses(row, name);
		}
	}

	/**
	 * Returns the first row, in argument order, whose field has focus, or null if none does;
	 * updateToolbar treats null as focus being outside the address rows.
	 */
	private AddressRow findFocusedRow(AddressRow... rows) {
		for (AddressRow row : rows) {
			if (row.recipientField.hasFocus()) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Used for Reply-To, Cc and Bcc. These rows get a remove button; the To row is built inline in
	 * init because it has the Cc/Bcc toggle instead.
	 */
	private AddressRow initAddressRow(View view, String label, String hint) {
		final AddressRow row = new AddressRow();
		row.view = view;
		row.label = CommonHelpers.findView(view, R.id.label);
		row.removeButton = CommonHelpers.findView(view, R.id.remove);
		row.recipientField = CommonHelpers.findView(view, R.id.edit);
		row.divider = CommonHelpers.findView(view, R.id.divider);

		row.label.setTextColor(theme.labelColor);
		row.recipientField.setTextColor(theme.editTextColor);

		if (shouldShowDividers()) {
			showViews(row.divider);
		} else {
			hideViews(row.divider);
		}

		row.label.setText(withColon(toUpperCase(label)));
		row.recipientField.setHint(hint);
		setupRecipientField(row.recipientField);

		updateLabelVisibility(row);
		setClickListeners(this, row.removeButton);
		setFocusListeners(this, row.recipientField);

		// Keeps the remove button and the label in step with whether the field is empty after
		// every edit.
		row.recipientField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRemoveButton(row);
				updateLabelVisibility(row);
			}
		});

		return row;
	}

	/**
	 * Returns the first field with no text, or null when all are filled; requestFocusSafe accepts
	 * the null.
	 */
	private View findEmptyField(TextView... fields) {
		for (TextView f : fields) {
			if (f.getText().length() == 0) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Runs on both focus gain and focus loss, so it reads the current focus rather than the event.
	 * If To, Cc or Bcc holds focus the rows are shown and the summary is hidden; otherwise, for
	 * example when focus moves from To to the subject, the rows collapse and the summary is
	 * refreshed. Reply-To is not in the check, so focusing it also collapses the other rows.
	 */
	private void onAddressFieldFocus(View newFocus) {
		if (toRow.recipientField.hasFocus()
			|| ccRow.recipientField.hasFocus()
			|| bccRow.recipientField.hasFocus()) {
			hideViews(recipientsSummary, recipientsDivider);
			showViews(toRow.view);
		} else {
			showViews(recipientsSummary);
			if (shouldShowDividers()) {
				showViews(recipientsDivider);
			}
			// Cc and Bcc are hidden even when they hold text; updateCcBccLabel shows them again
			// when the recipients are expanded.
			hideViews(toRow.view, ccRow.view, bccRow.view);
			updateRecipientsText();
		}
		updateToolbar(newFocus);
		updateDividerColor();
	}

	private void showListMenu(View view, List<MenuItem2> menu, final ToolbarItemListener clickListener) {
		OverflowPopup.showMenuPopup(view, menu, clickListener);
	}

	private void setContactAdapter(final AutoCompleteTextView field) {
		ContactsAdapter adapter = new ContactsAdapter(//
			context, //
			null, //
			contactAdapters.getItems(), //
			contactAdapters.getSelectedIds(), //
			false, // 
			11, // 
			false);
		// Tapping an autocomplete entry only picks it for the field; ContactRecipientAdapter wraps
		// the contacts adapter for this one field.
		adapter.disableClickActions();
		field.setAdapter(new ContactRecipientAdapter(context, adapter, field));
	}

	/**
	 * Each menu item gets its position in senderNames as its id, so the id of the clicked item
	 * indexes straight back into the list.
	 */
	private void showSenderMenu(View view) {
		List<MenuItem2> menu = newArrayList();
		int i = 0;

		for (CharSequence senderName : senderNames) {
			menu.add(newMenuItem(i++, senderName.toString()));
		}

		showListMenu(view, menu, new ToolbarItemListener() {
			@Override
			public void onItemClick(int id, View view) {
				// The view and senderIndex are updated before the activity is told, and the
				// activity receives both the old and the new index.
				int lastIndex = senderIndex;
				int newIndex = id;
				CharSequence sender = senderNames.get(id);
				senderView.setText(sender);
				senderIndex = id;
				composeActivity.onSenderChanged(lastIndex, newIndex);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});
	}

	protected void toggleEditorToolbar() {
		toolbarExpanded = !toolbarExpanded;
		updateToolbarVisibility();
	}

	/**
	 * Ids 34 and 35 are the subject's undo and redo, handled here by its undo manager. Every other
	 * id, including the body's undo and redo (30 and 31), the paperclip (2) and every overflow
	 * item, goes to the activity.
	 */
	@Override
	public void call(int buttonId) {
		if (buttonId == 34) {
			editorController.undo();
		} else if (buttonId == 35) {
			editorController.redo();
		} else {
			composeActivity.onCommand(buttonId);
		}
	}

	/**
	 * Three results are computed in a fixed order. Example: preference on, mode 2, toolbar
	 * expanded and body focused gives a visible editor toolbar, and the crypto toolbar is then
	 * hidden. The crypto toolbar is decided last because it reads the visibility the editor
	 * toolbar was just given; the two are never shown together.
	 */
	private void updateToolbarVisibility() {
		Preferences pref = Preferences.get();
		int value;
		value = pref.showEditorToolbar ? View.VISIBLE : View.GONE;
		value = mode == 1 ? View.GONE : value;
		CommonHelpers.setVisibilityAll(value, selectTextButton);
		value = pref.showEditorToolbar ? View.VISIBLE : View.GONE;
		value = mode == 1 ? View.GONE : value;
		value = toolbarExpanded ? value : View.GONE;
		value = bodyText.hasFocus() ? value : View.GONE;
		CommonHelpers.setVisibilityAll(value, editorToolbar);
		value = pref.showCryptoBarOnComposeScreen ? View.VISIBLE : View.GONE;
		value = editorToolbar.getVisibility() == View.VISIBLE ? View.GONE : value;
		CommonHelpers.setVisibilityAll(value, cryptoToolbar);
	}

	/**
	 * A fling still running in the scroll view is stopped before the body takes focus.
	 */
	protected void focusBody() {
		stopScrolling(scrollView);
		bodyText.requestFocus();
	}

	/**
	 * The tokenizer splits the field into RFC 822 entries and the validator checks them;
	 * addressesIn parses the text with the same tokenizer class.
	 */
	private void setupRecipientField(RecipientEditTextView field) {
		com.android.common.Rfc822Validator addressValidator = new com.android.common.Rfc822Validator();
		Rfc822Tokenizer addressTokenizer = new Rfc822Tokenizer();
		field.setTokenizer(addressTokenizer);
		field.setValidator(addressValidator);
		setContactAdapter(field);
	}

	/**
	 * Rows that hold text are shown first, then the toggle names whichever rows are still hidden.
	 * Example: Cc shown and Bcc hidden gives "Bcc"; both shown hides the toggle.
	 */
	private void updateCcBccLabel() {
		if (AppHelper.getTextLength(ccRow.recipientField) != 0) {
			showViews(ccRow.view);
		}

		if (AppHelper.getTextLength(bccRow.recipientField) != 0) {
			showViews(bccRow.view);
		}

		showViews(toRow.ccBccToggle);

		if (isVisible(ccRow.view) && isVisible(bccRow.view)) {
			hideViews(toRow.ccBccToggle);
		} else if (isVisible(ccRow.view)) {
			toRow.ccBccToggle.setText("Bcc");
		} else if (isVisible(bccRow.view)) {
			toRow.ccBccToggle.setText("Cc");
		} else {
			toRow.ccBccToggle.setText("Cc/Bcc");
		}

		updateLabelVisibility(toRow);
		updateLabelVisibility(ccRow);
		updateLabelVisibility(bccRow);
	}

	/**
	 * A label is shown only while its field has text; when the field is empty its hint names the
	 * field instead.
	 */
	private void updateLabelVisibility(AddressRow row) {
		if (isEmpty(row.recipientField.getText())) {
			hideViews(row.label);
		} else {
			showViews(row.label);
		}
	}

	private void onIncludeOriginalChanged() {
		composeActivity.setIncludeOriginal(includeOriginalCheck.isChecked());
	}

	// Aborts a running fling through the private scroller of ScrollView.
	private void stopScrolling(ScrollView view) {
		// The scroller is a private field of ScrollView, so it and its abortAnimation method are
		// reached by reflection. Any failure is printed and ignored, and focusing the body still
		// goes ahead.
		try {
			Field f = ScrollView.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			Object obj = f.get(view);

			// A missing scroller is skipped.
			if (obj != null) {
				Method m = obj.getClass().getDeclaredMethod("abortAnimation");
				m.setAccessible(true);
				m.invoke(obj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expands the rows and focuses To; the focus change then runs onAddressFieldFocus through
	 * onFocusChange.
	 */
	private void focusRecipients() {
		hideViews(recipientsSummary, recipientsDivider);
		showViews(toRow.view);
		toRow.recipientField.requestFocus();
		updateCcBccLabel();
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Looks views up in the activity, so it works only after init has set the activity.
	 */
	private <T extends View> T findView(int id) {
		return CommonHelpers.findView(activity, id);
	}

	@SuppressWarnings("unchecked")
	public void init(final ComposeContext cryptoSettings, MessageComposeActivity activity, List<CharSequence> senderNames) {
		this.cryptoSettings = cryptoSettings;
		this.composeActivity = activity;
		this.activity = activity;
		activityBus = activity.getActivityBus();
		context = activity;
		this.senderNames = senderNames;
		attachmentManager = new ThemeIcons(activity);
		messagesListState = MessageListStore.get(context);
		theme = messagesListState.colors;

		ContactsCache contactsCache = locate(ContactsCache.class);
		GroupDao groups = locate(GroupDao.class);
		ContactCache contactCache = locate(ContactCache.class);

		// Contacts from the two caches are loaded into one selection and filtered by the groups
		// from GroupDao; every recipient field's autocomplete then reads it.
		contactAdapters = new ChooserSelection();
		contactAdapters.setItems(contactsCache.getContacts());
		contactAdapters.setItems(contactCache.getAddresses());
		contactAdapters.filterContacts(groups.getAll());
		contactAdapters.setShowAll(true);

		scrollView = findView(R.id.scroll);
		attachmentsContainer = findView(R.id.attachments_container);
		attachmentsList = new AdapterViewBinder(attachmentsContainer);
		signersLabel = findView(R.id.signers_label);
		signersContainer = findView(R.id.signers_container);
		signersProblems = findView(R.id.signers_problems);
		signersList = new AdapterViewBinder(signersContainer);
		setDipTextSize(signersLabel, theme.labelTextSize);
		encryptionLabel = findView(R.id.encryption_label);
		encryptionContainer = findView(R.id.encryption_container);
		encryptionProblems = findView(R.id.encryption_problems);
		encryptionList = new AdapterViewBinder(encryptionContainer);
		setDipTextSize(encryptionLabel, theme.labelTextSize);
		includeOriginalBar = findView(R.id.include_original_bar);
		includeOriginalCheck = findView(R.id.include_original_check);
		includeOriginalText = findView(R.id.include_original_check_text);
		readOnlyWebView = findView(R.id.message_read_only_web_view);
		respondInlineText = findView(R.id.respond_inline);
		toolbarView = findView(R.id.toolbar);
		toolbarLeft = findView(R.id.toolbar_left);
		toolbarRight = findView(R.id.toolbar_right);
		senderView = (TextView) findView(R.id.sender);
		subjectEdit = findView(R.id.subject);
		senderDivider = findView(R.id.sender_divider);
		recipientsDivider = findView(R.id.recipients_divider);
		subjectDivider = findView(R.id.subject_divider);
		attachmentsDivider = findView(R.id.attachments_container_divider);
		signersDivider = findView(R.id.signers_container_divider);
		encryptionDivider = findView(R.id.encryption_container_divider);

		// The preference decides dividers once here; rows added later apply the same check on
		// their own.
		if (shouldShowDividers()) {
			showViews(senderDivider, recipientsDivider, subjectDivider);
		} else {
			hideViews(senderDivider, recipientsDivider, subjectDivider);
		}

		AppHelper.highlightText(subjectEdit, Color.WHITE);
		bodyText = findView(R.id.text);
		paperclipButton = findView(R.id.paperclip);
		ccBccContainer = findView(R.id.cc_bcc_container);
		includeOriginalBar.setBackgroundColor(0xffaaaaaa);
		includeOriginalText.setTextColor(0xff222222);
		respondInlineText.setTextColor(0xff222222);
		CommonHelpers.setBackgroundAll(
			UiHelper.createIconBackground(getContext()),
			paperclipButton);

		// The To row is built by hand from the layout's own view and has no remove button, only
		// the Cc/Bcc toggle.
		View to = findView(R.id.to);
		toRow = new AddressRow();
		toRow.view = to;
		toRow.recipientField = CommonHelpers.findView(to, R.id.edit);
		toRow.label = CommonHelpers.findView(to, R.id.label);
		toRow.ccBccToggle = CommonHelpers.findView(to, R.id.cc_bcc);
		toRow.divider = CommonHelpers.findView(to, R.id.divider);

		AppHelper.setViewsVisibility(
			shouldShowDividers(),
			toRow.divider);

		toRow.label.setTextColor(theme.labelColor);
		toRow.recipientField.setTextColor(theme.editTextColor);
		toRow.label.setText(AppHelper.withColon((toUpperCase(Strings.to()))));
		toRow.recipientField.setHint(Strings.to());
		setupRecipientField(toRow.recipientField);

		setClickListeners(this, toRow.ccBccToggle);
		setFocusListeners(this, toRow.recipientField);

		// The To row has no remove button, so its watcher only keeps the label in step.
		toRow.recipientField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLabelVisibility(toRow);
			}
		});

		recipientsSummary = findView(R.id.recipients);
		editorToolbar = findView(R.id.editor_toolbar);

		// Long-pressing an editor toolbar button shows its name as a toast.
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.smile), Strings.get("Insert emoticon"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.add_link), Strings.get("Insert link"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.image), Strings.get("Insert image"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.bold), Strings.get("Bold"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.italic), Strings.get("Italic"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.underline), Strings.get("Underline"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.strikethrough), Strings.get("Strikethrough"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.color), Strings.get("Text color"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.highlight), Strings.get("Text highlight"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.bullets), Strings.get("Insert list"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.size), Strings.get("Text size"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.font), Strings.get("Font"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.subscript), Strings.get("Subscript"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.superscript), Strings.get("Superscript"));
		setToastOnLongClick(CommonHelpers.findView(editorToolbar, R.id.clear_formatting), Strings.get("Remove formatting"));

		cryptoToolbar = findView(R.id.crypto_toolbar);
		sendLaterBar = (ViewGroup) findView(R.id.send_later_bar);
		springView = findView(R.id.spring);
		senderView.setEllipsize(TextUtils.TruncateAt.END);
		updateDividerColor();
		bodyText.setTextColor(theme.bodyTextColor);
		setDipTextSize(senderView, theme.senderTextSize);
		senderView.setTextColor(theme.senderColor);

		setClickListeners(this,
			paperclipButton,
			recipientsSummary,
			includeOriginalCheck,
			includeOriginalText);

		// The sender becomes clickable only when there is more than one sender to choose from.
		if (senderNames.size() > 1) {
			setClickListeners(this,
				senderView);
		}

		subjectEdit.setTextColor(messagesListState.getSubjectColor());

		// Reply-To comes from the layout, while Cc and Bcc are inflated into the container and
		// hidden until the toggle is used or they get text.
		replyToRow = initAddressRow(findView(R.id.reply_to), Strings.replyTo(), Strings.replyTo());
		ccRow = addAddressRow(getContext(), Strings.cc(), Strings.cc());
		bccRow = addAddressRow(getContext(), Strings.bcc(), Strings.bcc());
		hideViews(ccRow.view, bccRow.view);
		// Runs only after all four rows exist, because the watcher reads each row's field.
		watchRecipientFields();

		// After each subject edit, every ForegroundColorSpan that SpanUtils reports as clearing is
		// replaced, over the same range and with the same flags, by a span in the highlight
		// colour. Spans already in that colour are skipped, so they are not replaced again.
		AppHelper.addTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (Object span : SpanUtils.getSpans(s)) {
					if (span instanceof ForegroundColorSpan) {
						if (SpanUtils.isClearingSpan(s, span)) {
							ForegroundColorSpan span2 = (ForegroundColorSpan) span;
							if (span2.getForegroundColor() == getHighlightColor()) {
								continue;
							}
							int flags = s.getSpanFlags(span);
							int start = s.getSpanStart(span);
							int end = s.getSpanEnd(span);
							s.removeSpan(span);
							span2 = new ForegroundColorSpan(getHighlightColor());
							com.jalnetor.commons.spans.SpanUtils.setSpan(s, span2, start, end, flags);
						}
					}
				}
			}
		}, subjectEdit);

		updateRecipientsText();

		setFocusListeners(
			this,
			subjectEdit,
			bodyText,
			readOnlyWebView);
		// Starting state: toolbars and the attachment, signer and encryption panels hidden.
		// onAddressFieldFocus(null) then collapses the rows into the summary, since no address
		// field has focus yet.
		updateCcBccLabel();
		hideViews(toolbarView);
		hideViews(editorToolbar);
		hideViews(attachmentsContainer, attachmentsDivider);
		hideViews(signersLabel, signersContainer, signersDivider);
		hideViews(encryptionLabel, encryptionContainer, encryptionDivider);
		onAddressFieldFocus(null);
	}

	// Subject color with reduced alpha, computed once.
	private int getHighlightColor() {
		if (highlightColor == -1) {
			// Keeps the colour bits and caps the alpha byte at 0xB0; for example 0xFF3366CC
			// becomes 0xB03366CC. The value is cached, so later changes to the subject colour are
			// not seen.
			highlightColor = messagesListState.getSubjectColor() & 0xB0FFFFFF;
		}
		return highlightColor;
	}

	/**
	 * Returns true from the long click so the event is consumed and no click follows.
	 */
	public void setToastOnLongClick(View view, final String message) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.toast(message);
				return true;
			}
		});
	}

	/**
	 * A new adapter is set on each call with a non-empty list; an empty list only hides the
	 * container and divider.
	 */
	public void showAttachments(AttachmentList attachments) {
		if (attachments.getCount() == 0) {
			hideViews(attachmentsContainer, attachmentsDivider);
		} else {
			showViews(attachmentsContainer);

			if (shouldShowDividers()) {
				showViews(attachmentsDivider);
			}

			AttachmentAdapter adapter = new AttachmentAdapter(cryptoSettings, activity, attachments);
			attachmentsList.setAdapter(adapter);
		}
	}

	/**
	 * Maps each item through Extractors.formItem and asks hasMixedEncryption whether the results
	 * differ.
	 */
	private boolean hasConflictingEncryption(List<SignerItem2> items) {
		return hasMixedEncryption(mapToList(items, Extractors.formItem));
	}

	/**
	 * The dialog works on a row filled with the current mode. When it is dismissed, whatever mode
	 * the row then holds is copied back and the activity is told.
	 */
	private void showCryptoSettings() {
		final CryptoSettingsRow row = new CryptoSettingsRow();
		row.content_encryption = cryptoSettings.encryptionMode;
		Dialog dialog = CryptoSettingsUtils.showDialog(getContext(), row);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cryptoSettings.encryptionMode = row.content_encryption;
				composeActivity.onCryptoSettingsChanged();
			}
		});
	}

	/**
	 * Updates two areas. The list area is hidden for a null or empty list; otherwise it is updated
	 * through an adapter created once and filtered by messageId. The problem panel below is
	 * cleared and rebuilt on every call. With an explicit algorithm it shows that algorithm and a
	 * button to clear it; otherwise it shows the conflict message and a chooser button only when
	 * the recipients' algorithms differ.
	 */
	public void showEncryptionProblems(
		final CryptoMode cryptoMode, final List<SignerItem2> items) {
		if (isNullOrEmptyList(items)) {
			hideViews(encryptionLabel, encryptionContainer, encryptionDivider);
		} else {
			showViews(encryptionLabel, encryptionContainer);

			if (shouldShowDividers()) {
				showViews(encryptionDivider);
			}

			if (encryptionAdapter == null) {
				encryptionAdapter = new SignerListAdapter(activity);
				encryptionAdapter.setFilter(messageId);
				encryptionList.setAdapter(encryptionAdapter);
			}

			ExpandState expandState = new ExpandState(LoadMoreState.None);
			encryptionAdapter.update(cryptoMode, items, expandState, false);
		}

		Context context = getContext();
		encryptionProblems.removeAllViews();
		wrap(encryptionProblems)
			.paddingLeft(AppHelper.failedCount);

		if (cryptoSettings.encryptionMode != EncryptionAlgorithm.None) {
			StringBuilder message = new StringBuilder();
			message.append("We will use the specified content encryption algorithm: " + toDisplayString(cryptoSettings.encryptionMode) + "\n");
			addToGroup(encryptionProblems, new TextView(context))
				.matchWidthWrapHeight()
				.text(message)
				.textColorRes(0xFFFF6666);
			addToGroup(encryptionProblems, new Button(context))
				.wrapBoth()
				.text("Clear specified algorithm")
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cryptoSettings.encryptionMode = EncryptionAlgorithm.None;
						composeActivity.onCryptoSettingsChanged();
					}
				});
		} else {
			List<SignerItem2> itemsToCheck;
			// When encryption failures are to be ignored, special items are left out of the
			// conflict check.
			if (shouldIgnoreEncryptionFailure()) {
				itemsToCheck = excludeSpecialItems(items);
			} else {
				itemsToCheck = items;
			}

			if (hasConflictingEncryption(itemsToCheck)) {
				StringBuilder message = new StringBuilder();
				message.append("Recipients have conflicting content encryption algorithms.\n");
				message.append("\n");
				message.append("Possible solutions:\n");
				message.append(" • Remove some recipients.\n");
				message.append(" • Change recipients settings.\n");
				message.append(" • Choose an algorithm to be used for this mail.\n");

				// The listing covers every item passed in, including any left out of the check
				// above, with each recipient's configured algorithm.
				for (SignerItem2 item : items) {
					CryptoSettingsRow row = AppHelper.getCryptoSettings(item.name);
					message.append("\n");
					message.append(item.name + "\n");
					message.append("  " + toDisplayString(row.content_encryption) + "\n");
				}

				addToGroup(encryptionProblems, new TextView(context))
					.matchWidthWrapHeight()
					.text(message)
					.textColorRes(0xFFFF6666);
				addToGroup(encryptionProblems, new Button(context))
					.wrapBoth()
					.text("Choose algorithm")
					.onClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCryptoSettings();
						}
					});
			}
		}
	}

	/**
	 * The list must not be null, since its size is read directly. The signer adapter is created on
	 * the first non-empty list and is not given the message id filter.
	 */
	public void showSignerProblems(
		final CryptoMode cryptoMode, final List<SignerItem2> signers, ExpandState expandState) {
		if (signers.size() == 0) {
			hideViews(signersLabel, signersContainer, signersDivider);
		} else {
			showViews(signersLabel, signersContainer);

			if (shouldShowDividers()) {
				showViews(signersDivider);
			}

			if (signersAdapter == null) {
				signersAdapter = new SignerListAdapter(activity);
				signersList.setAdapter(signersAdapter);
			}

			signersAdapter.update(cryptoMode, signers, expandState, true);
		}
	}

	public void setSubject(String subject) {
		subjectEdit.setText(subject);
	}

	/**
	 * The bar is rebuilt from scratch on every call. The icon comes from the activity's sendDelay
	 * and sendDate, not from the arguments, and sendButton must already exist, which needs a
	 * toolbar built for a focused field. With both arguments null the bar stays empty; otherwise
	 * it shows the schedule text and Edit and Cancel buttons that fire SendLaterListener on the
	 * activity bus.
	 */
	public void showSendLater(SendDelay.DelayInterval delay, Date date) {
		sendLaterBar.removeAllViews();
		((ImageButton) sendButton).setImageResource(getSendIcon());

		if (delay != null || date != null) {
			Context context = this.context;
			addToGroup(sendLaterBar, new TextView(context))
				.matchWidthWrapHeight()
				.text(formatSendLater(delay, date))
				.textColorRes(0xFF000000)
				.paddingAll(AppHelper.DEFAULT_PADDING);
			LayoutBuilder buttons = addToGroup(sendLaterBar, new LinearLayout(context))
				.orientation(0)
				.width(-1)
				.marginTop(AppHelper.SMALL_PADDING);
			addToGroup(buttons, new AppCompatButton(context))
				.matchWidthWrapHeight()
				.weight(1.0f)
				.text("Edit")
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityBus.fire(SendLaterListener.class).onEdit();
					}
				});
			addToGroup(buttons, new AppCompatButton(context))
				.matchWidthWrapHeight()
				.weight(1.0f)
				.text("Cancel")
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityBus.fire(SendLaterListener.class).onCancel();
					}
				});
		}
	}

	/**
	 * With no interval the date is formatted, so callers pass a date in that case. Otherwise only
	 * the first non-zero unit is used, checked from seconds up: minutes 5 and seconds 0 gives "5
	 * min(s) later", while seconds 30 and minutes 2 gives "30 sec(s) later". An interval with
	 * every unit zero throws.
	 */
	private String formatSendLater(SendDelay.DelayInterval delay, Date date) {
		if (delay == null) {
			return DateUtils.toString(date);
		}

		if (delay.seconds != 0) {
			return delay.seconds + " sec(s) later";
		} else if (delay.minutes != 0) {
			return delay.minutes + " min(s) later";
		} else if (delay.hours != 0) {
			return delay.hours + " hour(s) later";
		} else if (delay.days != 0) {
			return delay.days + " day(s) later";
		} else if (delay.weeks != 0) {
			return delay.weeks + " week(s) later";
		} else {
			throw new UnexpectedException();
		}
	}

	/**
	 * Stores the id and refilters an existing encryption adapter; an adapter created later
	 * receives the id when it is built.
	 */
	public void setMessageId(String subject, String messageId) {
		this.messageId = messageId;

		if (encryptionAdapter != null) {
			encryptionAdapter.setFilter(messageId);
		}
	}

	public void setReplyToAddresses(List<String> addresses) {
		String[] array = toArray(addresses, String.class);
		setReplyTo(array);
	}

	public void setShowIncludeOriginal(boolean visible) {
		AppHelper.setViewsVisibility(visible, //
			includeOriginalBar);
	}

	public void setTo(String[] array) {
		setAddresses(toRow, array);
	}

	/**
	 * The index must be within senderNames. Unlike a menu pick, this does not notify the activity.
	 */
	public void setSenderIndex(int index) {
		senderIndex = index;
		CharSequence sender = senderNames.get(index);
		senderView.setText(sender);
	}

	/**
	 * Blank input is ignored. In each of the four rows, an entry is dropped when the address of
	 * its first RFC 822 token equals email. Example: To holds three entries and one matches, so
	 * two are kept and the row is rewritten. Rows with no match are left untouched, so their text
	 * keeps its original form.
	 */
	public void removeRecipient(String email) {
		if (isNullOrEmptyString(email) ||
			isNullOrEmptyString(email.trim())) {
			return;
		}

		AddressRow[] array = new AddressRow[]{toRow, ccRow, bccRow, replyToRow};

		for (AddressRow row : array) {
			List<String> recipients = addressesIn(row.recipientField);
			List<String> newRecipients = newArrayList();

			for (String address : recipients) {
				Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
				String bare = tokens.length > 0 ? tokens[0].getAddress() : address;
				if (!equalsNullable(bare, email)) {
					newRecipients.add(address);
				}
			}

			if (sizeOf(recipients) != sizeOf(newRecipients)) {
				replaceAddresses(row, newRecipients);
			}
		}
	}

	public void setIncludeOriginal(boolean value) {
		includeOriginalCheck.setChecked(value);
	}

	public void setCc(String[] array) {
		setAddresses(ccRow, array);
	}

	/**
	 * The toolbar visibility is recomputed right away, because mode is one of its inputs.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		updateToolbarVisibility();
	}

	public void setBcc(String[] array) {
		setAddresses(bccRow, array);
	}

	public String[] getTo() {
		return addressesOf(toRow);
	}

	public void setReplyToVisibility(int visibility) {
		CommonHelpers.setVisibilityAll(visibility, replyToRow.view);
	}

	public void setReplyTo(String[] array) {
		setAddresses(replyToRow, array);
	}

	public String[] getCc() {
		return addressesOf(ccRow);
	}

	public String[] getBcc() {
		return addressesOf(bccRow);
	}

	public String[] getReplyTo() {
		return addressesOf(replyToRow);
	}

	public String getSubject() {
		return subjectEdit.getText().toString();
	}

	public int getSenderIndex() {
		return senderIndex;
	}

	/**
	 * Expands and focuses To, then runs the focus-driven layout and toolbar update with no
	 * particular view.
	 */
	public void resetRecipients() {
		focusRecipients();
		onAddressFieldFocus(null);
	}

	private boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * One watcher serves all four fields. It finds which field changed by comparing the edited
	 * Editable by reference with each field's current text, and any other Editable throws. Each
	 * row is reported under its header name.
	 */
	private void watchRecipientFields() {
		TextView[] recipientFields = new TextView[]{
			toRow.recipientField,
			ccRow.recipientField,
			bccRow.recipientField,
			replyToRow.recipientField,
		};

		TextWatcher addressWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == toRow.recipientField.getText()) {
					onRecipientsChanged(toRow, "To");
				} else if (s == ccRow.recipientField.getText()) {
					onRecipientsChanged(ccRow, "Cc");
				} else if (s == bccRow.recipientField.getText()) {
					onRecipientsChanged(bccRow, "Bcc");
				} else if (s == replyToRow.recipientField.getText()) {
					onRecipientsChanged(replyToRow, "Reply-To");
				} else {
					throw new UnexpectedException();
				}
			}
		};

		addTextWatcher(addressWatcher, recipientFields);
	}

	/**
	 * A change is reported only when the count differs or a current address is missing from the
	 * stored list. Example: stored [a, b] and current [b, a] is no change. Stored [a, b] and
	 * current [a, a] also counts as no change, because the count matches and a is present. Only on
	 * a change is the stored list replaced and onAddressAdded fired with the field name.
	 */
	private void onRecipientsChanged(final AddressRow row, String field) {
		List<String> addresses = addressesIn(row.recipientField);
		List<String> old = row.addresses;

		boolean recipientsChanged = false;

		if (sizeOf(old) != sizeOf(addresses)) {
			recipientsChanged = true;
		} else {
			for (String address : addresses) {
				if (!old.contains(address)) {
					recipientsChanged = true;
					break;
				}
			}
		}

		if (recipientsChanged) {
			row.addresses = addresses;
			activityBus.fire(RecipientListener.class).onAddressAdded(field);
		}
	}

	/**
	 * Despite the name, this sets the background of the body and the spring view: it follows the
	 * body's focus when focusAware is on, and is always the focused background otherwise.
	 */
	private void updateDividerColor() {
		if (focusAware) {
			if (bodyText.hasFocus()) {
				bodyText.setBackgroundColor(theme.focusedBackground);
				springView.setBackgroundColor(theme.focusedBackground);
			} else {
				bodyText.setBackgroundColor(theme.background);
				springView.setBackgroundColor(theme.background);
			}
		} else {
			bodyText.setBackgroundColor(theme.focusedBackground);
			springView.setBackgroundColor(theme.focusedBackground);
		}
	}

	private boolean shouldShowDividers() {
		return Preferences.get().composeShowDividers;
	}

	// The field's addresses, one per RFC 822 token, written with the name where the token has one.
	private static List<String> addressesIn(RecipientEditTextView field) {
		List<String> addresses = newArrayList();
		for (Rfc822Token token : Rfc822Tokenizer.tokenize(field.getText())) {
			// Entries with a name keep the token's full text; removeRecipient tokenizes them again
			// to compare only the address.
			addresses.add(TextUtils.isEmpty(token.getName()) ? token.getAddress() : token.toString());
		}
		return addresses;
	}

	private String[] addressesOf(AddressRow row) {
		return toArray(addressesIn(row.recipientField), String.class);
	}

	private void setAddresses(AddressRow row, String... addresses) {
		List<String> l = asListOrEmpty(addresses);
		replaceAddresses(row, l);
	}

	/**
	 * A null list empties the row. The field is cleared, then each address is appended, so the
	 * recipient watchers run on every step; the summary is refreshed at the end.
	 */
	private void replaceAddresses(AddressRow row, List<String> addresses) {
		if (addresses == null) {
			addresses = CommonHelpers.emptyList();
		}

		row.recipientField.setText(null);
		appendAddressList(row, addresses);
		updateRecipientsText();
	}

	private void appendAddressList(AddressRow row, List<String> addresses) {
		for (String address : addresses) {
			// terminateToken ends each entry with the tokenizer's separator, so appended entries
			// form a comma-separated list.
			String token = new Rfc822Tokenizer().terminateToken(address).toString();
			row.recipientField.append(token);
		}
	}

	private void appendAddresses(AddressRow row, String... addresses) {
		List<String> l = asListOrEmpty(addresses);
		appendAddressList(row, l);
	}

	/**
	 * Joins the raw field texts and removes only one trailing ", ". Example: To "a, " and Cc "b, "
	 * give "a, b, ", shown as "a, b". When nothing is left after trimming, the summary shows the
	 * word To in grey instead.
	 */
	private void updateRecipientsText() {
		StringBuilder sb = new StringBuilder();
		String to = toRow.recipientField.getText().toString();
		String cc = ccRow.recipientField.getText().toString();
		String bcc = bccRow.recipientField.getText().toString();
		sb.append(to);

		if (cc.length() != 0) {
			sb.append(cc);
		}

		if (bcc.length() != 0) {
			sb.append(bcc);
		}

		String separator = ", ";
		int index = sb.lastIndexOf(separator);

		if (index != -1 && index == sb.length() - separator.length()) {
			sb.replace(index, index + separator.length(), "");
		}

		String s = sb.toString().trim();

		if (s.length() == 0) {
			recipientsSummary.setText(Strings.to());
			recipientsSummary.setTextColor(Color.GRAY);
		} else {
			recipientsSummary.setText(s);
			recipientsSummary.setTextColor(theme.recipientsTextColor);
		}
	}

	private void addMenuItem(List<MenuItem2> menu, int id, String text) {
		menu.add(newMenuItem(id, text));
	}

	private void addMenuItemWithIcon(List<MenuItem2> menu, int id, String text, int icon) {
		menu.add(AppHelper.newMenuItemWithCode(id, text, icon));
	}

	private void showViews(View... views) {
		AppHelper.showViews(views);
	}

	private void hideViews(View... views) {
		AppHelper.hideAll(views);
	}

	/**
	 * Holds the views of one header row. addresses is the list last reported by
	 * onRecipientsChanged. ccBccToggle is set only on the To row, and removeButton only on rows
	 * built by initAddressRow.
	 */
	private static class AddressRow {
		private TextView label;
		private View removeButton;
		private RecipientEditTextView recipientField;
		public TextView ccBccToggle;
		public List<String> addresses = newArrayList();
		public View view;
		public View divider;
	}

	/**
	 * The remove button shows only while the field is empty, so a row can be removed only after it
	 * is cleared.
	 */
	private void updateRemoveButton(AddressRow row) {
		if (isEmpty(row.recipientField.getText())) {
			showViews(row.removeButton);
		} else {
			hideViews(row.removeButton);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == senderView) {
			showSenderMenu(v);
		} else if (v == recipientsSummary) {
			focusRecipients();
			showSoftKeyboard(toRow.recipientField);
		} else if (v == toRow.ccBccToggle) {
			// Both rows are shown, then focus goes to the first empty one, Cc before Bcc; if both
			// hold text focus stays put.
			showViews(ccRow.view, bccRow.view);
			updateCcBccLabel();
			View field = findEmptyField(ccRow.recipientField, bccRow.recipientField);
			requestFocusSafe(field);
		} else if (v == ccRow.removeButton) {
			// Focus moves to To before the row is hidden, and the toggle text is then recomputed
			// for the rows still shown.
			toRow.recipientField.requestFocus();
			hideViews(ccRow.view);
			updateCcBccLabel();
		} else if (v == bccRow.removeButton) {
			toRow.recipientField.requestFocus();
			hideViews(bccRow.view);
			updateCcBccLabel();
		} else if (v == replyToRow.removeButton) {
			hideViews(replyToRow.view);
		} else if (v == includeOriginalText) {
			// Tapping the label toggles the box itself; tapping the box has already toggled it, so
			// only the activity is told.
			includeOriginalCheck.toggle();
			onIncludeOriginalChanged();
		} else if (v == includeOriginalCheck) {
			onIncludeOriginalChanged();
		} else if (v == paperclipButton) {
			// Uses the same command id as the overflow menu's add attachment item.
			call(2);
		} else if (v == springView) {
			bodyText.requestFocus();
			showSoftKeyboard(bodyText);
		}
	}

	private void requestFocusSafe(View view) {
		if (view != null) {
			view.requestFocus();
		}
	}

	/**
	 * Called for both gain and loss of focus; the handler reads the current focus, so it does not
	 * use hasFocus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onAddressFieldFocus(v);
	}

	/**
	 * Rebuilds the toolbar for whatever now has focus: a contact picker for an address row, local
	 * undo and redo for the subject, the activity's undo, redo, select text and spell buttons for
	 * the body, a Go up button for the read-only view, and otherwise a hidden toolbar. Visibility
	 * is recomputed afterwards in every case.
	 */
	private void updateToolbar(View newFocus) {
		final AddressRow row = findFocusedRow(
			toRow,
			ccRow,
			bccRow,
			replyToRow);

		if (row != null) {
			clearToolbar();
			// The click listener set here replaces the view's only OnClickListener, so this button
			// opens the picker for the focused row instead of sending id 27 on.
			createToolbarButton(27, Strings.pickContacts(), R.drawable.set_a_add_dark).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showContactPicker(row);
				}
			});
			updateSendButton();
			addOverflowButton();
		} else if (subjectEdit.hasFocus()) {
			clearToolbar();
			createToolbarButton(34, Strings.undo(), R.drawable.set_a_undo_dark);
			createToolbarButton(35, Strings.redo(), R.drawable.set_a_redo_dark);
			updateSendButton();
			addOverflowButton();
		} else if (bodyText.hasFocus()) {
			clearToolbar();
			createToolbarButton(30, Strings.undo(), R.drawable.set_a_undo_dark);
			createToolbarButton(31, Strings.redo(), R.drawable.set_a_redo_dark);
			selectTextButton = createToolbarButton(32, Strings.selectText(), R.drawable.set_a_select_text_dark);
			selectTextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleEditorToolbar();
				}
			});
			createToolbarButton(36, composeActivity.getString(Strings.spellAction), R.drawable.set_a_spell_dark);
			updateSendButton();
			addOverflowButton();
		} else if (readOnlyWebView.hasFocus()) {
			clearToolbar();
			createToolbarButton(33, Strings.goUp(), R.drawable.set_a_up_dark).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The flag is set only while focusBody runs and is reset in finally, even
						// if focusBody throws.
						MessagesListTheme.enabled = true;
						focusBody();
					} finally {
						MessagesListTheme.enabled = false;
					}
				}
			});
			updateSendButton();
			addOverflowButton();
		} else {
			hideViews(toolbarView);
		}

		updateToolbarVisibility();
	}

	/**
	 * Id 8 reaches the activity through call; the icon shows whether sending is scheduled.
	 */
	private void updateSendButton() {
		sendButton = createRightToolbarButton(
			8,
			Strings.send(), 
			getSendIcon());
	}

	/**
	 * A send delay or a send date on the activity gives the schedule icon; with neither set, the
	 * plain send icon is used.
	 */
	private int getSendIcon() {
		SendDelay.DelayInterval form = composeActivity.sendDelay;
		Date date = composeActivity.sendDate;

		if (form != null || date != null) {
			return R.drawable.ic_schedule_send_holo_dark;
		} else {
			return R.drawable.set_a_send_dark;
		}
	}

	/**
	 * Shows the toolbar and empties both halves, so rebuilding after every focus change never
	 * duplicates buttons.
	 */
	private void clearToolbar() {
		showViews(toolbarView);
		toolbarLeft.removeAllViews();
		toolbarRight.removeAllViews();
	}

	/**
	 * Every item id is forwarded through call. Item 6 toggles its label by crypto type, item 55
	 * appears only when the activity can verify, and item 7 only when there is at least one
	 * signer.
	 */
	private void showOverflowMenu(View view) {
		List<MenuItem2> menu = newArrayList();
		addMenuItem(menu, 115, Strings.get("Linkify"));
		addMenuItem(menu, 110, Strings.get("Add send delay"));
		addMenuItem(menu, 11, Strings.spellAction());
		addMenuItem(menu, 10, Strings.languageMenuItem());
		addMenuItem(menu, 9, Strings.saveDraftAction());
		addMenuItem(menu, 2, Strings.addAttachment());

		if (composeActivity.getCryptoType() == 1) {
			addMenuItem(menu, 6, Strings.richText());
		} else {
			addMenuItem(menu, 6, Strings.plainText());
		}

		if (composeActivity.canVerify()) {
			addMenuItem(menu, 55, Strings.signatureMenuItem());
		}

		addMenuItem(menu, 128, Strings.get("Request read report"));
		addMenuItem(menu, 4, Strings.addReplyToAction());

		if (composeActivity.getSignerCount() > 0) {
			addMenuItem(menu, 7, Strings.insertQuickResponseMenuItem());
		}

		addMenuItem(menu, 26, Strings.importance());

		showListMenu(view, menu, new ToolbarItemListener() {
			@Override
			public void onItemClick(int id, View view) {
				call(id);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return true;
			}
		});
	}

	/**
	 * Anchors the menu at the last overflow button added, which exists only after a toolbar has
	 * been built for a focused field.
	 */
	public void showOverflow() {
		showOverflowMenu(overflowButton);
	}

	private void addOverflowButton() {
		overflowButton = getToolbarView(R.drawable.ic_overflow_small_holo_dark);
		overflowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverflow();
			}
		});
	}

	/**
	 * The subject is wrapped with a limit of MAX_SUBJECT_LENGTH characters, and its undo manager
	 * is kept for command ids 34 and 35.
	 */
	public void initEditor() {
		editorController = Editor.wrap(subjectEdit, MAX_SUBJECT_LENGTH)
			.getUndoManager();
	}

	private static final int MAX_SUBJECT_LENGTH = 50;
}
