/*
 * Runs the header area of the compose screen: the sender line, the To, Cc, Bcc and Reply-To
 * recipient rows, the subject and body, the attachment, signer and encryption lists, and a toolbar
 * whose buttons depend on which field has focus. initialize must be called first. It looks up the
 * views from the activity, builds the recipient rows with autocomplete fed by three contact
 * sources, and registers this object as click and focus listener. Each focus change rebuilds the
 * toolbar and switches between a one-line recipients summary and the editable rows. Toolbar and
 * menu codes go to the activity's performAction, except 34 and 35, which call the subject undo
 * manager that initEditor creates.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.common.Rfc822Validator;
import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.popup.PopupListener;
import com.jalnetor.commons.popup.PopupMenus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.Editor;
import com.jalnetor.editor.undo.UndoManager;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.EventSource;
import com.elmelia.IconAttributes;
import com.elmelia.LinearListHost;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.ToolbarActionListener;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.AddressBookManager;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.contacts.ContactPickerDialog;
import com.elmelia.contacts.ContactSources;
import com.elmelia.contacts.RecipientsAdapter;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.recipients.AddressInfo;
import com.elmelia.recipients.RecipientsProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The RecipientRow fields, senders and selectedSenderIndex are package-visible. The watcher and
 * listener classes built with this controller read them, as RecipientTextWatcher does with toRow.
 */
public class ComposeFieldsController implements View.OnClickListener, View.OnFocusChangeListener, ToolbarActionListener {
	MessageComposeActivity composeActivity;

	TextView senderView;
	private MyEditText subjectEdit;
	private TextView bodyEdit;
	private View paperclipButton;
	/**
	 * The Reply-To row is bound to a view that already exists in the layout. The Cc and Bcc rows
	 * are inflated into recipientsContainer during initialize.
	 */
	RecipientRow replyToRow;
	RecipientRow toRow;
	RecipientRow ccRow;
	RecipientRow bccRow;

	/**
	 * Stays null until initEditor runs, and onToolbarAction codes 34 and 35 dereference it.
	 * initEditor must therefore come before any subject undo or redo.
	 */
	private UndoManager editorController;
	private ContactSources recipientSources;
	private MessageListColors themeColors;
	private MessageListStore listTheme;

	/**
	 * Passed to Editor.wrap together with the subject field in initEditor.
	 */
	private static final int maxSubjectLength = 50;
	
	private EventSource serviceLocator;
	private IconAttributes iconSet;
	private MdActivity activity;
	private Context context;
	/**
	 * Display strings for the senders. In the sender popup, each item's code is its position in
	 * this list.
	 */
	List<CharSequence> senders;
	/**
	 * Holds the last index passed to setSender and stays 0 until the first call.
	 */
	int selectedSenderIndex;
	private CopyManagerHolder composeState;

	private View cryptoToolbar;
	private View editorToolbar;
	private View spacer;
	
	private LinearLayout attachmentsContainer;
	private View attachmentsDivider;
	private LinearListHost attachmentsHolder;
	
	private TextView signersLabel;
	private LinearLayout signersContainer;
	private SignerAdapter signersList;
	private View signersDivider;
	private LinearListHost signersHolder;

	private TextView encryptionLabel;
	private LinearLayout encryptionContainer;
	private SignerAdapter encryptionList;
	private View encryptionDivider;
	private LinearListHost encryptionHolder;

	private LinearLayout recipientsContainer;
	private LinearLayout toolbarRight;
	private LinearLayout toolbarLeft;

	private View toolbar;
	private View senderDivider;
	private View subjectDivider;
	private View recipientsDivider;
	private TextView recipientsSummary;
	private View includeOriginalBar;
	private CheckBox includeOriginalCheck;
	private TextView includeOriginalText;
	private WebView readOnlyWebView;
	private TextView respondInlineText;
	private View selectTextButton;
	private View infoButton;
	View overflowButton;
	private ScrollView scrollView;
	private String accountEmail;
	/**
	 * Cache for getDividerColor, where -1 means not yet computed. The masked colour can never
	 * equal -1 because its alpha byte is at most 0xb0.
	 */
	private int cachedDividerColor = -1;

	/**
	 * The order of steps matters here. recipientSources is filled before any recipient field is
	 * set up, because setupAutoComplete reads it. spacer is found before updateBackgrounds paints
	 * it. All four rows exist before the watchers, the summary and the focus update touch them.
	 */
	public void initialize(CopyManagerHolder composeState, MessageComposeActivity composeActivity, List<CharSequence> senders) {
		this.composeState = composeState;
		this.composeActivity = composeActivity;
		this.activity = composeActivity;
		serviceLocator = composeActivity.getEvents();
		context = composeActivity;
		this.senders = senders;

		iconSet = new IconAttributes(composeActivity);

		listTheme = MessageListStore.get(context);
		themeColors = listTheme.colors;

		// All three services are fetched from ServiceLocator, and each one's source becomes a
		// provider for every recipient field's autocomplete adapter.
		RecipientsProvider recipientSource = ServiceLocator.getService(RecipientsProvider.class);
		AddressBookManager addressBook = ServiceLocator.getService(AddressBookManager.class);
		ContactStore contactStore = ServiceLocator.getService(ContactStore.class);

		recipientSources = new ContactSources();
		recipientSources.add(recipientSource.getSource());
		recipientSources.add(contactStore.getSource());
		recipientSources.add(addressBook.getSource());

		scrollView = findView(R.id.scroll);

		attachmentsContainer = findView(R.id.attachments_container);
		attachmentsHolder = new LinearListHost(attachmentsContainer);
		
		signersLabel = (TextView) findView(R.id.signers_label);
		signersContainer = (LinearLayout) findView(R.id.signers_container);
		signersHolder = new LinearListHost(signersContainer);
		DensityUtils.setTextSize(signersLabel, themeColors.labelTextSize);

		encryptionLabel = (TextView) findView(R.id.encryption_label);
		encryptionContainer = (LinearLayout) findView(R.id.encryption_container);
		encryptionHolder = new LinearListHost(encryptionContainer);
		DensityUtils.setTextSize(encryptionLabel, themeColors.labelTextSize);

		includeOriginalBar = findView(R.id.include_original_bar);
		includeOriginalCheck = (CheckBox)findView(R.id.include_original_check);
		includeOriginalText = (TextView)findView(R.id.include_original_check_text);
		readOnlyWebView = (WebView) findView(R.id.message_read_only_web_view);
		respondInlineText = (TextView) findView(R.id.respond_inline);

		toolbar = findView(R.id.toolbar);
		toolbarLeft = (LinearLayout)findView(R.id.toolbar_left);
		toolbarRight = (LinearLayout)findView(R.id.toolbar_right);
		senderView = (TextView) findView(R.id.sender);
		subjectEdit = (MyEditText) findView(R.id.subject);

		senderDivider = findView(R.id.sender_divider);
		recipientsDivider = findView(R.id.recipients_divider);
		subjectDivider = findView(R.id.subject_divider);
		attachmentsDivider = findView(R.id.attachments_container_divider);
		signersDivider = findView(R.id.signers_container_divider);
		encryptionDivider = findView(R.id.encryption_container_divider);

		// The divider preference is read afresh on every isDividersEnabled call, so rows built
		// later follow the current setting.
		if (isDividersEnabled()) {
			show(senderDivider, recipientsDivider, subjectDivider);
		} else {
			hide(senderDivider, recipientsDivider, subjectDivider);
		}

		CommonHelper.setMaxLength(subjectEdit, -1);
		bodyEdit = (TextView) findView(R.id.text);
		paperclipButton = findView(R.id.paperclip);

		recipientsContainer = (LinearLayout) findView(R.id.cc_bcc_container);

		// These are fixed ARGB greys, not taken from the theme, so the include-original bar looks
		// the same in light and dark themes.
		includeOriginalBar.setBackgroundColor(0xffaaaaaa);
		includeOriginalText.setTextColor(0xff222222);
		respondInlineText.setTextColor(0xff222222);

		View toView = findView(R.id.to);

		toRow = new RecipientRow();

		toRow.addButton = toView;
		toRow.editor = CollectionUtils.findViewById(toView, R.id.edit);
		toRow.summary = CollectionUtils.findViewById(toView, R.id.label);
		toRow.title = CollectionUtils.findViewById(toView, R.id.cc_bcc);
		// For the To row, the R.id.divider view is stored as clearButton, and the next call shows
		// it only when dividers are enabled.
		toRow.clearButton = CollectionUtils.findViewById(toView, R.id.divider);

		CommonHelper.setVisible(isDividersEnabled(), toRow.clearButton);

		toRow.summary.setTextColor(themeColors.labelColor);
		toRow.editor.setTextColor(themeColors.editTextColor);
		toRow.summary.setText(CommonHelper.appendColon(StringUtils.toUpperCase(Strings.to())));
		toRow.editor.setHint(Strings.to());

		// This works only because recipientSources was filled above.
		setupRecipientField(toRow.editor);

		CommonHelper.setOnClickListener(this, toRow.title);
		CommonHelper.setOnFocusChangeListener(this, toRow.editor);

		// This watcher keeps the To label hidden while the field has text.
		toRow.editor.addTextChangedListener(new RecipientTextWatcher(this));

		recipientsSummary = (TextView) findView(R.id.recipients);

		editorToolbar = findView(R.id.editor_toolbar);
		cryptoToolbar = findView(R.id.crypto_toolbar);

		// spacer must be found here, since updateBackgrounds a few steps later sets its background
		// colour.
		spacer = findView(R.id.spring);
		CommonHelper.setOnClickListener(this, spacer);

		senderView.setEllipsize(TextUtils.TruncateAt.END);

		updateBackgrounds();
		bodyEdit.setTextColor(themeColors.bodyTextColor);

		DensityUtils.setTextSize(senderView, themeColors.senderTextSize);
		senderView.setTextColor(themeColors.senderTextColor);

		CommonHelper.setOnClickListener(this, paperclipButton, recipientsSummary, includeOriginalCheck, includeOriginalText);

		// The sender line reacts to taps only when there is more than one sender. With a single
		// sender it gets no click listener, so no chooser opens.
		if (senders.size() > 1) {
			CommonHelper.setOnClickListener(this, senderView);
		}

		subjectEdit.setTextColor(listTheme.getTextColor());

		// For Reply-To, the same string serves as label and hint.
		replyToRow = bindRecipientRow(findView(R.id.reply_to), Strings.replyTo(), Strings.replyTo());
		
		// Cc is inflated and appended before Bcc, so the Cc row sits above the Bcc row in the
		// container.
		ccRow = addRecipientRow(getContext(), Strings.cc(), Strings.cc());
		bccRow = addRecipientRow(getContext(), Strings.bcc(), Strings.bcc());

		// Both rows start hidden, and updateCcBccVisibility shows a row again only if its editor
		// already holds text.
		hide(ccRow.addButton, bccRow.addButton);

		// One shared watcher is attached to all four editors, so replyToRow, ccRow and bccRow must
		// all be assigned before this call.
		setupRecipientWatchers();

		CommonHelper.addTextChangedListener(new TextWatcherForeground(this), subjectEdit);

		updateRecipientsSummary();

		CommonHelper.setOnFocusChangeListener(this, subjectEdit, bodyEdit, readOnlyWebView);

		updateCcBccVisibility();

		hide(toolbar);
		hide(editorToolbar);
		hide(attachmentsContainer, attachmentsDivider);
		hide(signersLabel, signersContainer, signersDivider);
		hide(encryptionLabel, encryptionContainer, encryptionDivider);
		
		if (!Preferences.peek().showCryptoBarOnComposeScreen) {
			hide(cryptoToolbar);
		}

		// Passing null with no field focused leaves the start state: the summary is shown, the
		// editable rows are hidden and the toolbar is hidden.
		onFieldFocusChanged(null);
	}

	/**
	 * Inflates a fresh address row, appends it to recipientsContainer and binds it like the
	 * Reply-To row.
	 */
	private RecipientRow addRecipientRow(Context context, String textTo, String textHint) {
		View recipientRow = View.inflate(context, R.layout.compose_address, null);
		recipientsContainer.addView(recipientRow);
		return bindRecipientRow(recipientRow, textTo, textHint);
	}

	/**
	 * The R.id.remove view is stored as container. onClick treats a tap on it as removing the Cc
	 * or Bcc row, or as hiding the Reply-To row. The editor gets a tokenizer, a validator,
	 * autocomplete and a per-row watcher.
	 */
	private RecipientRow bindRecipientRow(View recipientRow, String textTo, String textHint) {

		RecipientRow row2;
		row2 = new RecipientRow();

		row2.addButton = recipientRow;
		row2.summary = CollectionUtils.findViewById(recipientRow, R.id.label);
		row2.container = CollectionUtils.findViewById(recipientRow, R.id.remove);
		row2.editor = CollectionUtils.findViewById(recipientRow, R.id.edit);
		row2.clearButton = CollectionUtils.findViewById(recipientRow, R.id.divider);

		row2.summary.setTextColor(themeColors.labelColor);
		row2.editor.setTextColor(themeColors.editTextColor);

		if (isDividersEnabled()) {
			show(row2.clearButton);
		} else {
			hide(row2.clearButton);
		}

		row2.summary.setText(CommonHelper.appendColon(StringUtils.toUpperCase(textTo)));
		row2.editor.setHint(textHint);

		setupRecipientField(row2.editor);

		// When the row is bound with text already present, its label starts hidden.
		updateLabelVisibility(row2);

		CommonHelper.setOnClickListener(this, row2.container);
		CommonHelper.setOnFocusChangeListener(this, row2.editor);

		row2.editor.addTextChangedListener(new RecipientChipsWatcher(this, row2));
		return row2;
	}

	/**
	 * The cast is unchecked. If the view's type does not match, the ClassCastException appears at
	 * the caller's assignment, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		return (T) CollectionUtils.findViewById(activity, id);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, because the whole layout is recomputed from which views currently
		// hold focus.
		onFieldFocusChanged(v);
	}

	private void onFieldFocusChanged(View v) {
		// Only To, Cc and Bcc count here. With focus in Reply-To or the subject, show is true, so
		// the summary appears and those three rows are hidden.
		boolean show = !toRow.editor.hasFocus() && !ccRow.editor.hasFocus() && !bccRow.editor.hasFocus();

		if (show) {
			show(recipientsSummary);
			if (isDividersEnabled()) {
				show(recipientsDivider);
			}
			// toRow.addButton is the entire To view, so hiding it hides the To row, not just a
			// button.
			hide(toRow.addButton, ccRow.addButton, bccRow.addButton);

			updateRecipientsSummary();
		} else {
			hide(recipientsSummary, recipientsDivider);
			show(toRow.addButton);
		}

		updateToolbar(v);
		updateBackgrounds();
	}

	/**
	 * Focus is checked in a fixed order: any recipient row (Reply-To included), then subject, body
	 * and read-only web view. Each branch empties and rebuilds both toolbar sides. With no focused
	 * field, the toolbar is hidden.
	 */
	private void updateToolbar(View v) {
		hide(editorToolbar);

		RecipientRow row;
		row = findFocusedRow(toRow, ccRow, bccRow, replyToRow);

		if (row != null) {
			clearToolbars();
			// The add button opens the contact picker for the row that has focus at the moment the
			// toolbar is built.
			addLeftButton(27, Strings.add(), R.drawable.set_a_add_dark).setOnClickListener(new ContactsClickListener(this, row));
			addSendButton();
			addOverflowButton();
		} else if (subjectEdit.hasFocus()) {
			clearToolbars();
			// The subject uses codes 34 and 35, which onToolbarAction handles through
			// editorController. The body's undo and redo use 30 and 31, which go to the activity
			// instead.
			addLeftButton(34, Strings.undo(), R.drawable.set_a_undo_dark);
			addLeftButton(35, Strings.redo(), R.drawable.set_a_redo_dark);
			addSendButton();
			addOverflowButton();
		} else if (bodyEdit.hasFocus()) {
			clearToolbars();
			addLeftButton(30, Strings.undo(), R.drawable.set_a_undo_dark);
			addLeftButton(31, Strings.redo(), R.drawable.set_a_redo_dark);
			// selectTextButton is assigned only when the body toolbar is built, and
			// setSelectTextVisible works on this reference.
			selectTextButton = addLeftButton(32, Strings.selectText(), R.drawable.set_a_select_text_dark);
			selectTextButton.setOnClickListener(new SelectTextClickListener(this));
			infoButton = addLeftButton(56, Strings.info(), R.drawable.set_a_info_dark);
			infoButton.setOnClickListener(new InfoClickListener(this));
			// The info button is created and then hidden at once, so it is in the toolbar but not
			// visible.
			CollectionUtils.makeGone(infoButton);
			addSendButton();
			addOverflowButton();
		} else if (readOnlyWebView.hasFocus()) {
			clearToolbars();
			addLeftButton(33, Strings.up(), R.drawable.set_a_up_dark).setOnClickListener(new UpClickListener(this));
			addSendButton();
			addOverflowButton();
		} else {
			// Only the toolbar container is hidden here. Its old buttons stay until the next
			// clearToolbars.
			hide(toolbar);
		}
	}

	/**
	 * Returns the first row in argument order whose editor has focus, or null when none does.
	 */
	private RecipientRow findFocusedRow(RecipientRow... rows) {
		for (RecipientRow row : rows) {
			if (row.editor.hasFocus()) {
				return row;
			}
		}
		return null;
	}

	private void addSendButton() {
		addRightButton(8, Strings.send(), R.drawable.set_a_send_dark);
	}

	protected void toggleEditorToolbar() {
		if (isVisible(editorToolbar)) {
			hide(editorToolbar);
		} else {
			show(editorToolbar);
		}
	}

	protected void onReset() {
	}

	/**
	 * The R.id.remove view is shown only while the row's editor holds text.
	 */
	void updateRemoveButton(RecipientRow row) {
		if (CommonHelper.hasText(row.editor)) {
			show(row.container);
		} else {
			hide(row.container);
		}
	}

	private void addOverflowButton() {
		overflowButton = addOverflowIcon(R.drawable.toolbar_overflow_dark);
		overflowButton.setOnClickListener(new OverflowClickListener(this));
	}

	/**
	 * Makes the toolbar visible and removes every button on both sides, so callers add a complete
	 * new set afterwards.
	 */
	private void clearToolbars() {
		show(toolbar);

		toolbarLeft.removeAllViews();
		toolbarRight.removeAllViews();
	}

	/**
	 * A row with text is always forced visible first, so this method never hides a row that holds
	 * addresses. It then sets the To row's Cc/Bcc toggle to offer whichever rows are still hidden.
	 */
	private void updateCcBccVisibility() {
		if (0 != CommonHelper.getTextLength(ccRow.editor)) {
			show(ccRow.addButton);
		}
		if (0 != CommonHelper.getTextLength(bccRow.editor)) {
			show(bccRow.addButton);
		}

		show(toRow.title);

		// Example: only Cc is visible, so the toggle reads "Bcc". Only Bcc visible gives "Cc",
		// neither gives "Cc/Bcc", and both visible hides the toggle.
		if (isVisible(ccRow.addButton) && isVisible(bccRow.addButton)) {
			hide(toRow.title);
		} else if (isVisible(ccRow.addButton)) {
			toRow.title.setText("Bcc");
		} else if (isVisible(bccRow.addButton)) {
			toRow.title.setText("Cc");
		} else {
			toRow.title.setText("Cc/Bcc");
		}

		updateLabelVisibility(toRow);
		updateLabelVisibility(ccRow);
		updateLabelVisibility(bccRow);
	}

	private boolean isVisible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private void show(View... views) {
		CommonHelper.show(views);
	}

	private void hide(View... views) {
		CommonHelper.hide(views);
	}

	private void showPopup(View v, List<MenuItem2> items, PopupListener listener) {
		PopupMenus.show(v, items, listener);
	}

	/**
	 * Each editor gets its own validator, tokenizer and adapter. The cast requires the editor to
	 * be an AutoCompleteTextView.
	 */
	private void setupRecipientField(RecipientEditTextView editor) {
		Rfc822Validator validator = new Rfc822Validator();

		editor.setTokenizer(new Rfc822Tokenizer());
		editor.setValidator(validator);

		AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) editor;
		setupAutoComplete(autoCompleteTextView);
	}

	private void setupAutoComplete(AutoCompleteTextView editor) {
		// The adapter takes the providers and lookups of all registered contact sources and is
		// loaded before it is attached.
		RecipientsAdapter adapter = new RecipientsAdapter(context, null, recipientSources.getProviders(), recipientSources.getLookups(), false, 11, false);
		adapter.load();

		editor.setAdapter(adapter);
	}

	/**
	 * The row's label is shown only while its editor is empty.
	 */
	void updateLabelVisibility(RecipientRow row) {
		if (CommonHelper.hasText(row.editor)) {
			hide(row.summary);
		} else {
			show(row.summary);
		}
	}

	/**
	 * The overflow icon always goes on the right side, after the send button in every toolbar
	 * branch.
	 */
	private View addOverflowIcon(int iconId) {
		return ViewHelpers.addIconButton(toolbarRight, iconId);
	}

	/**
	 * This controller is passed as the listener, so a tap on the button reaches onToolbarAction
	 * with its actionCode.
	 */
	private View addLeftButton(int actionCode, String title, int iconId) {
		return ViewHelpers.addButton(toolbarLeft, actionCode, title, iconId, this);
	}

	private View addRightButton(int actionCode, String title, int iconId) {
		return ViewHelpers.addButton(toolbarRight, actionCode, title, iconId, this);
	}

	/**
	 * Items are added in a fixed order. Code 6 changes only its title with the activity's state,
	 * while codes 55 and 7 appear only when the activity reports them as available.
	 */
	void showOverflowMenu(View v) {
		List<MenuItem2> items;
		items = CollectionUtils.newArrayList();

		addMenuItem(items, 11, Strings.checkSpellingItem(), iconSet.action11Icon);
		addMenuItem(items, 10, Strings.languageItem(), iconSet.action10Icon);
		addMenuItem(items, 9, Strings.saveDraftItem());

		addMenuItem(items, 2, Strings.attach(), R.drawable.ic_menu_attachment);

		if (composeActivity.getAction6State() == 1) {
			addMenuItem(items, 6, Strings.richTextItem(), R.drawable.ic_menu_pi);
		} else {
			addMenuItem(items, 6, Strings.plainTextItem(), R.drawable.ic_menu_pi);
		}

		if (composeActivity.isAction55Available()) {
			addMenuItem(items, 55, Strings.signatureItem());
		}

		addMenuItem(items, 4, Strings.replyToMenu(), R.drawable.ic_menu_reply_to);

		if (composeActivity.getQuickResponseCount() > 0) {
			addMenuItem(items, 7, Strings.insertQuickResponse(), R.drawable.insert_quick_response);
		}

		addMenuItem(items, 26, Strings.priorityItem(), iconSet.action26Icon);

		showPopup(v, items, new ItemSelectionListener(this));
	}

	@Override
	public void onToolbarAction(int menuItemId) {
		// The paperclip button also arrives here with code 2, so it does the same as the Attach
		// menu item.
		if (menuItemId == 34) {
			editorController.undo();
		} else if (menuItemId == 35) {
			editorController.redo();
		} else {
			composeActivity.performAction(menuItemId);
		}
	}

	private void addMenuItem(List<MenuItem2> items, int code, String title) {
		items.add(CommonHelper.createMenuItem(code, title));
	}

	private void addMenuItem(List<MenuItem2> items, int code, String title, int iconId) {
		items.add(CommonHelper.createMenuItem(code, title, iconId));
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the stored fields. A view not listed here is
		// ignored.
		if (v == senderView) {
			showSenderPopup(v);
		} else if (v == recipientsSummary) {
			showRecipientsEditor();

			CommonHelper.showKeyboard((View) toRow.editor);
		} else if (v == toRow.title) {
			// Both rows are revealed before updateCcBccVisibility, which then hides the toggle.
			show(ccRow.addButton, bccRow.addButton);
			updateCcBccVisibility();
			// Focus goes to Cc if it is empty, otherwise to Bcc if that is empty. If both hold
			// text, focus does not move.
			focusView(findEmptyField(ccRow.editor, bccRow.editor));
		} else if (v == ccRow.container) {
			// Focus moves to To before the Cc text is cleared and the row hidden. The Bcc branch
			// follows the same order.
			toRow.editor.requestFocus();

			ccRow.editor.setText(null);
			hide(ccRow.addButton);
			updateCcBccVisibility();
		} else if (v == bccRow.container) {
			toRow.editor.requestFocus();

			bccRow.editor.setText(null);
			hide(bccRow.addButton);
			updateCcBccVisibility();
		} else if (v == replyToRow.container) {
			hide(replyToRow.addButton);
		} else if (v == includeOriginalText) {
			// A tap on the label flips the checkbox by hand. A tap on the checkbox itself flips it
			// without help, so that branch only reports the new state.
			includeOriginalCheck.toggle();
			onIncludeOriginalChanged();
		} else if (v == includeOriginalCheck) {
			onIncludeOriginalChanged();
		} else if (v == paperclipButton) {
			onToolbarAction(2);
		} else if (v == spacer) {
			bodyEdit.requestFocus();
			
			CommonHelper.showKeyboard((View) bodyEdit);
		}
	}

	private void onIncludeOriginalChanged() {
		composeActivity.setIncludeOriginal(includeOriginalCheck.isChecked());
	}

	/**
	 * Hides the summary, shows the To row and focuses it, then refreshes the Cc/Bcc toggle.
	 */
	private void showRecipientsEditor() {
		hide(recipientsSummary, recipientsDivider);
		show(toRow.addButton);
		toRow.editor.requestFocus();
		updateCcBccVisibility();
	}

	private void showSenderPopup(View v) {
		List<MenuItem2> items;
		items = CollectionUtils.newArrayList();

		// Each item's code is the sender's position in senders, the same index that setSender
		// takes.
		int i = 0;
		for (CharSequence sender : senders) {
			items.add(CommonHelper.createMenuItem(i, sender.toString()));
			i++;
		}

		showPopup(v, items, new ComposeItemSelector(this));
	}

	private void focusView(View v) {
		if (v != null) {
			v.requestFocus();
		}
	}

	/**
	 * Returns the first view with no text, or null when all of them have text.
	 */
	private View findEmptyField(TextView... views) {
		for (TextView edit : views) {
			if (edit.getText().length() == 0) {
				return edit;
			}
		}
		return null;
	}

	protected void focusBody() {
		// The scroll view's motion is stopped before focus moves to the body.
		abortScrolling(scrollView);
		bodyEdit.requestFocus();
	}

	// Stops a running fling of the scroll view through its private scroller.
	private void abortScrolling(ScrollView view) {
		// Any reflection failure is caught and printed, so focusBody still moves focus to the
		// body.
		try {
			Field field = ScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Object scroller = field.get(view);

			if (scroller != null) {
				Method method = scroller.getClass().getDeclaredMethod("abortAnimation");
				method.setAccessible(true);
				method.invoke(scroller);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private Context getContext() {
		return context;
	}

	/**
	 * index must lie within senders, otherwise List.get throws IndexOutOfBoundsException. The
	 * value is kept for getSenderIndex.
	 */
	public void setSender(int index) {
		selectedSenderIndex = index;
		CharSequence sender = senders.get(index);
		senderView.setText(sender);
	}

	/**
	 * A new adapter is built on every call with a non-empty list. With a count of 0, the container
	 * and divider are just hidden.
	 */
	public void setAttachments(Attachments attachments) {
		if (attachments.getCount() == 0) {
			hide(attachmentsContainer,  attachmentsDivider);
		} else {
			show(attachmentsContainer);
			if (isDividersEnabled()) {
				show(attachmentsDivider);
			}
			MessageAttachmentAdapter adapter;
			adapter = new MessageAttachmentAdapter(composeState, activity, attachments);
			attachmentsHolder.setAdapter(adapter);
		}
	}

	/**
	 * The adapter is created once and reused. Later calls only rebind it with the new mode,
	 * signers and listener.
	 */
	public void setSigners(CryptoMode mode, List<Recipient> signers, SignerListener listener) {
		if (signers.size() == 0) {
			hide(signersLabel, signersContainer, signersDivider);
		} else {
			show(signersLabel, signersContainer);
			if (isDividersEnabled()) {
				show(signersDivider);
			}
			
			if (signersList == null) {
				signersList = new SignerAdapter(activity);
				signersHolder.setAdapter(signersList);
			}
			
			signersList.bind(mode, signers, listener, true);
		}
	}

	/**
	 * Uses a listener of type None and passes false to bind, where setSigners passes true. The
	 * account is applied when the adapter is first created.
	 */
	public void setEncryption(CryptoMode mode, List<Recipient> signers) {
		if (CollectionUtils.isEmpty(signers)) {
			hide(encryptionLabel, encryptionContainer, encryptionDivider);
		} else {
			show(encryptionLabel, encryptionContainer);
			if (isDividersEnabled()) {
				show(encryptionDivider);
			}
			
			if (encryptionList == null) {
				encryptionList = new SignerAdapter(activity);
				encryptionList.setAccount(accountEmail);
				encryptionHolder.setAdapter(encryptionList);
			}
			
			SignerListener listener = new SignerListener(SignerListenerType.None);
			encryptionList.bind(mode, signers, listener, false);
		}
	}

	public void setToAddresses(String[] addresses) {
		setRecipients(toRow, addresses);
	}

	public void setCcAddresses(String[] addresses) {
		setRecipients(ccRow, addresses);
	}

	public void setBccAddresses(String[] addresses) {
		setRecipients(bccRow, addresses);
	}

	public String[] getToAddresses() {
		return getRecipients(toRow);
	}

	public String[] getCcAddresses() {
		return getRecipients(ccRow);
	}

	public String[] getBccAddresses() {
		return getRecipients(bccRow);
	}

	public String[] getReplyToAddresses() {
		return getRecipients(replyToRow);
	}
	
	public void setReplyToAddresses(String[] addresses) {
		setRecipients(replyToRow, addresses);
	}

	public void setReplyTo(List<String> addresses) {
		setReplyToAddresses(CollectionUtils.toArray(addresses, String.class));
	}

	public void setSubject(String subject) {
		subjectEdit.setText(subject);
	}

	public String getSubject() {
		return subjectEdit.getText().toString();
	}

	public void setSelectTextVisible(boolean visible) {
		if (visible) {
			show(selectTextButton);
		} else {
			hide(selectTextButton, editorToolbar);
		}
	}

	public int getSenderIndex() {
		return selectedSenderIndex;
	}

	private void updateRecipientsSummary() {
		StringBuilder builder = new StringBuilder();

		String toStr = toRow.editor.getText().toString();
		String ccStr = ccRow.editor.getText().toString();
		String bccStr = bccRow.editor.getText().toString();

		builder.append(toStr);
		if (ccStr.length() != 0) {
			builder.append(ccStr);
		}
		if (bccStr.length() != 0) {
			builder.append(bccStr);
		}
		
		// A ", " is removed only when it is the last two characters. Earlier separators stay.
		int i = builder.lastIndexOf(", ");
		if (i != -1) {
			if (i == builder.length() - 2) {
				builder.replace(i, i + 2, "");
			}
		}

		String result = builder.toString().trim();
		
		// With no recipients at all, the summary shows the To caption in fixed grey.
		if (result.length() == 0) {
			recipientsSummary.setText(Strings.to());
			recipientsSummary.setTextColor(0xff888888);
		} else {
			recipientsSummary.setText(result);
			recipientsSummary.setTextColor(themeColors.recipientsTextColor);
		}

	}

	private void setRecipients(RecipientRow row, String... recipients) {
		setRecipientList(row, CollectionUtils.asList(recipients));
	}

	/**
	 * A null list becomes empty, so the row is just cleared. The old text is always dropped before
	 * the new entries are appended, and the summary is then refreshed.
	 */
	private void setRecipientList(RecipientRow row, List<String> list) {
		if (list == null) {
			list = CollectionUtils.newList();
		}
		
		row.editor.setText(null);

		appendRecipients(row, list);

		updateRecipientsSummary();
	}

	private void addRecipients(RecipientRow row, String... recipients) {
		appendRecipients(row, CollectionUtils.asList(recipients));
	}

	private void appendRecipients(RecipientRow row, List<String> recipients) {
		for (String recipient : recipients) {
			recipient = row.editor.a(recipient);
			row.editor.append(recipient);
		}
	}

	/**
	 * The result of row.editor.q() is returned as an array.
	 */
	private String[] getRecipients(RecipientRow row) {
		List<String> list = row.editor.q();
		return CollectionUtils.toArray(list, String.class);
	}

	/**
	 * The dismiss listener gets both the dialog and the target row, so picked contacts can be
	 * applied to that row.
	 */
	void showContactPicker(RecipientRow row) {
		ContactPickerDialog dialog = new ContactPickerDialog(context);
		dialog.setOnDismissListener(new ContactsDialogDismissListener(this, dialog, row));
		dialog.show();
	}

	/**
	 * Appends to the row without clearing it first, and does not refresh the summary.
	 */
	protected void setRecipientEntries(RecipientRow row, List<AddressInfo> infos) {
		for (AddressInfo addressInfo : infos) {
			addRecipients(row, addressInfo.getAddress());
		}
	}

	/**
	 * visible takes a View visibility constant, such as View.VISIBLE or View.GONE.
	 */
	public void setReplyToVisibility(int visible) {
		CollectionUtils.setVisibility(visible, replyToRow.addButton);
	}

	/**
	 * Focuses the To row first, so the following focus update hides the summary and shows the
	 * recipient toolbar.
	 */
	public void reset() {
		showRecipientsEditor();
		onFieldFocusChanged(null);
	}
	
	/**
	 * Must be called before the subject's undo and redo buttons are used.
	 */
	public void initEditor() {
		editorController = Editor.wrap(subjectEdit, maxSubjectLength).getUndoManager();
	}

	public void setIncludeOriginalVisibility(boolean visible) {
		CommonHelper.setVisible(visible, includeOriginalCheck, includeOriginalText);
	}

	public void setIncludeOriginalChecked(boolean includeOriginalChecked) {
		includeOriginalCheck.setChecked(includeOriginalChecked);
	}

	/**
	 * In a light theme, the body and spacer always use the focused background. In a dark theme
	 * they switch to it only while the body has focus.
	 */
	private void updateBackgrounds() {
		if (ThemeHelper.isLightTheme()) {
			bodyEdit.setBackgroundColor(themeColors.focusedBackground);
			spacer.setBackgroundColor(themeColors.focusedBackground);
		} else if (bodyEdit.hasFocus()) {
			bodyEdit.setBackgroundColor(themeColors.focusedBackground);
			spacer.setBackgroundColor(themeColors.focusedBackground);
		} else {
			bodyEdit.setBackgroundColor(themeColors.background);
			spacer.setBackgroundColor(themeColors.background);
		}
	}

	/**
	 * The text colour's alpha is ANDed with 0xb0 and its RGB is kept. Example: 0xff222222 becomes
	 * 0xb0222222.
	 */
	final int getDividerColor() {
		if (cachedDividerColor == -1) {
			cachedDividerColor = this.listTheme.getTextColor() & 0xb0ffffff;
		}
		return cachedDividerColor;
	}

	/**
	 * Uses the overflow button from the last toolbar build, which is null until some field has
	 * focus.
	 */
	public void openOverflowMenu() {
		showOverflowMenu(overflowButton);
	}

	private boolean isDividersEnabled() {
		return Preferences.peek().composeShowDividers;
	}

	private void setupRecipientWatchers() {
		CommonHelper.addTextChangedListener(new RecipientTextWatcher2(this), toRow.editor, ccRow.editor, bccRow.editor, replyToRow.editor);
	}

	// Fires the change event only when the set of addresses in the row differs from the last one seen.
	void updateRecipientsFrom(RecipientRow row, String updatedRecipientField) {
		// Changed means a different count, or an address not found in the previous list. Example:
		// previous [a, b] and current [b, a] count as unchanged, so no event fires.
		boolean changed = false;

		List<String> recipients = row.editor.q();
		List<String> addresses = row.addresses;

		if (CollectionUtils.sizeOf(addresses) != CollectionUtils.sizeOf(recipients)) {
			changed = true;
		} else {
			for (String address : recipients) {
				if (!addresses.contains(address)) {
					changed = true;
					break;
				}
			}
		}

		if (changed) {
			// The new list is stored so the next call compares against it.
			row.addresses = recipients;
			serviceLocator.getListener(RecipientsChangedListener.class).onRecipientsChanged(updatedRecipientField);
		}
	}

	/**
	 * Null or whitespace-only input is ignored. Entries equal to email are removed from all four
	 * rows.
	 */
	public void removeRecipient(String email) {
		if (CollectionUtils.isNullOrEmpty(email)) {
			return;
		}

		if (CollectionUtils.isNullOrEmpty(email.trim())) {
			return;
		}

		RecipientRow[] rows = new RecipientRow[]{toRow, ccRow, bccRow, replyToRow};

		for (RecipientRow row : rows) {
			List<String> recipients = row.editor.q();
			List<String> recipients2 = CollectionUtils.newArrayList();
			for (String s : recipients) {
				if (!CollectionUtils.equalObjects(s, email)) {
					recipients2.add(s);
				}
			}
			// Only rows that actually lost an entry are rewritten, so the other rows keep their
			// text untouched.
			if (CollectionUtils.sizeOf(recipients) != CollectionUtils.sizeOf(recipients2)) {
				setRecipientList(row, recipients2);
			}
		}
	}

	/**
	 * If the encryption adapter already exists it is updated now. Otherwise setEncryption applies
	 * the stored value when it creates the adapter.
	 */
	public void setAccountEmail(String address, String accountEmail) {
		this.accountEmail = accountEmail;
		
		if (encryptionList != null) {
			encryptionList.setAccount(accountEmail);
		}
	}
}
