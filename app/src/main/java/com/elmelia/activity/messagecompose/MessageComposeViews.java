/*
 * Builds and drives the header and toolbar of the message compose screen. It looks up the
 * activity's views and wires the To, Cc, Bcc and Reply-To recipient rows with tokenizing,
 * validation and contact autocompletion. It also keeps the rows' visibility, their labels and a
 * one-line recipient summary in step with focus and text. Focus changes flow through updateFocus,
 * which collapses or expands the recipient rows, rebuilds the toolbar for the focused field and
 * recolors the body. Toolbar and menu clicks arrive as integer codes in performAction. initialize
 * must run before any other method, because every row and view field is assigned there.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.popup.MenuPopups;
import com.jalnetor.commons.popup.OverflowCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.editor.EditHistory;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.undo.SmileController;
import com.elmelia.DrawableIds;
import com.elmelia.IconSet;
import com.elmelia.IntCallback;
import com.elmelia.LayoutIds;
import com.elmelia.LinearAdapterView;
import com.elmelia.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ToolbarButtons;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.RowColors;
import com.elmelia.contacts.ContactCache;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.crypto.PgpMode;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.search.ContactSelection;
import com.elmelia.search.ContactsAdapter;
import com.elmelia.search.ContactsChooserActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * One instance is the click, focus and action callback for every toolbar button and recipient row
 * it creates, so onClick and performAction dispatch by comparing views and codes.
 */
public class MessageComposeViews implements View.OnClickListener, View.OnFocusChangeListener, IntCallback {
	RecipientRow toRow;
	RecipientRow ccRow;
	RecipientRow bccRow;
	RecipientRow replyToRow;
	View overflowButton;
	private MyEditText subject;
	private TextView body;
	/**
	 * сумма полей То, сс и bcc
	 */
	private TextView recipientsSummary;
	/**
	 * сс и bcc
	 */
	private LinearLayout ccBccContainer;

	MessageComposeActivity composeActivity;
	private View editorToolbar;

	private View cryptoToolbar;
	private View toolbar;
	private LinearLayout toolbarLeft;
	private LinearLayout toolbarRight;
	private IconSet icons;


	/**
	 * Minus one marks the highlight color as not yet computed.
	 */
	private int cachedHighlightColor = -1;

	private RowColors theme;

	/**
	 * Position of the chosen sender in senders; the menu codes from showSenderMenu use the same
	 * positions.
	 */
	int senderIndex;
	private View selectTextButton;
	private View cryptoInfoButton;
	private LinearLayout attachmentsContainer;
	private LinearAdapterView attachmentsList;
	private View attachButton;
	private WebView readOnlyWebView;
	private ContactSelection contactSelection;
	private TextView includeOriginalCheckText;
	private CheckBox includeOriginalCheck;
	private View includeOriginalBar;
	private TextView respondInline;
	List<CharSequence> senders;
	private MessageListTheme messageListConfig;
	private MdActivity activity;
	private Context context;
	private ServiceLocator services;

	private SignerListView encryptionView;
	/**
	 * Handed to the encryption list view when that view is first created.
	 */
	private String encryptionKey;
	private LinearAdapterView encryptionList;
	private TextView encryptionLabel;
	private View signersDivider;
	private LinearAdapterView signersList;
	private TextView signersLabel;
	private SignerListView signersView;
	private LinearLayout signersContainer;
	private View encryptionDivider;
	private View subjectDivider;
	private View recipientsDivider;
	private View spring;
	private View senderDivider;
	private View attachmentsDivider;
	private LinearLayout encryptionContainer;
	private ScrollView scrollView;
	/**
	 * Assigned only by initEditor; performAction calls it for codes 36 and 37, so initEditor has
	 * to run before those codes arrive.
	 */
	private SmileController undoRedo;
	/**
	 * Passed to EditHistory.attach when initEditor binds undo and redo to the subject field.
	 */
	private static final int maxLines = 50;

	public void initialize(MessageComposeActivity activity, List<CharSequence> senders) {
		this.composeActivity = activity;
		this.activity = activity;
		this.services = activity.getServices();
		this.context = activity;
		this.senders = senders;

		icons = new IconSet(activity);

		messageListConfig = MessageListTheme.get(context);
		theme = messageListConfig.rowColors;

		ContactCache contactCache = com.jalnetor.commons.di.ServiceLocator.get(ContactCache.class);
		GroupStore groupStore = com.jalnetor.commons.di.ServiceLocator.get(GroupStore.class);
		com.elmelia.exchange.contacts.ContactCache exchangeContacCache = com.jalnetor.commons.di.ServiceLocator.get(com.elmelia.exchange.contacts.ContactCache.class);

		// These sources (both contact caches and the group store) feed every recipient field's
		// autocomplete adapter, so this must be built before any row is set up.
		contactSelection = new ContactSelection();
		contactSelection.add(contactCache.getSource());
		contactSelection.add(exchangeContacCache.getSource());
		contactSelection.add(groupStore.getSource());

		scrollView = findView(ViewIds.scroll);

		attachmentsContainer = findView(ViewIds.attachments_container);
		attachmentsList = new LinearAdapterView(attachmentsContainer);

		signersLabel = findView(ViewIds.signers_label);
		signersContainer = findView(ViewIds.signers_container);
		signersList = new LinearAdapterView(signersContainer);
		TextSizes.setTextSizeDip(signersLabel, theme.labelTextSize);

		encryptionLabel = findView(ViewIds.encryption_label);
		encryptionContainer = findView(ViewIds.encryption_container);
		encryptionList = new LinearAdapterView(encryptionContainer);
		TextSizes.setTextSizeDip(encryptionLabel, theme.labelTextSize);

		includeOriginalBar = findView(ViewIds.include_original_bar);
		includeOriginalCheck = findView(ViewIds.include_original_check);
		includeOriginalCheckText = findView(ViewIds.include_original_check_text);
		readOnlyWebView = findView(ViewIds.message_read_only_web_view);
		respondInline = findView(ViewIds.respond_inline);

		toolbar = findView(ViewIds.toolbar);
		toolbarLeft = findView(ViewIds.toolbar_left);
		toolbarRight = findView(ViewIds.toolbar_right);

		sender = findView(ViewIds.sender);
		subject = findView(ViewIds.subject);
		senderDivider = findView(ViewIds.sender_divider);
		recipientsDivider = findView(ViewIds.recipients_divider);
		subjectDivider = findView(ViewIds.subject_divider);
		attachmentsDivider = findView(ViewIds.attachments_container_divider);
		signersDivider = findView(ViewIds.signers_container_divider);
		encryptionDivider = findView(ViewIds.encryption_container_divider);

		// Divider visibility follows the shared preference at setup time; later show calls check
		// the preference again.
		if (isDividersEnabled()) {
			show(senderDivider, recipientsDivider, subjectDivider);
		} else {
			hide(senderDivider, recipientsDivider, subjectDivider);
		}

		MailUtils.setEditorFlags(subject, -1);

		body = findView(ViewIds.text);

		attachButton = findView(ViewIds.paperclip);

		// Needed before addRecipientRow below, which inflates the Cc and Bcc rows into this
		// container.
		ccBccContainer = findView(ViewIds.cc_bcc_container);
		includeOriginalBar.setBackgroundColor(0xffaaaaaa);
		includeOriginalCheckText.setTextColor(0xff222222);

		respondInline.setTextColor(0xff222222);

		View toField;

		// The To row is bound by hand rather than through bindRecipientRow: it has a Cc/Bcc toggle
		// instead of a remove button, and it uses its own label watcher.
		toField = findView(ViewIds.to);
		this.toRow = new RecipientRow();
		this.toRow.root = toField;
		this.toRow.edit = (RecipientEditTextView) CollectionUtils.findViewIn(toField, ViewIds.edit);
		this.toRow.label = (TextView) CollectionUtils.findViewIn(toField, ViewIds.label);
		this.toRow.ccBccButton = (TextView) CollectionUtils.findViewIn(toField, ViewIds.cc_bcc);
		this.toRow.divider = CollectionUtils.findViewIn(toField, ViewIds.divider);
		MailUtils.setVisible(isDividersEnabled(), this.toRow.divider);
		this.toRow.label.setTextColor(theme.labelColor);
		this.toRow.edit.setTextColor(theme.editColor);
		this.toRow.label.setText(MailUtils.toLabel(StringUtils.capitalize(Strings.to())));
		this.toRow.edit.setHint(Strings.to());
		setupRecipientField(this.toRow.edit);
		MailUtils.setOnClickListener(this, this.toRow.ccBccButton);
		MailUtils.setOnFocusChangeListener(this, this.toRow.edit, this.toRow.ccBccButton);

		this.toRow.edit.addTextChangedListener(new RecipientTextWatcher(this));

		recipientsSummary = findView(ViewIds.recipients);

		editorToolbar = findView(ViewIds.editor_toolbar);
		cryptoToolbar = findView(ViewIds.crypto_toolbar);

		spring = findView(ViewIds.spring);

		sender.setEllipsize(TextUtils.TruncateAt.END);

		updateBodyBackground();
		body.setTextColor(theme.bodyColor);

		TextSizes.setTextSizeDip(this.sender, theme.senderTextSize);

		sender.setTextColor(theme.senderColor);

		MailUtils.setOnClickListener(this, attachButton, recipientsSummary, includeOriginalCheck, includeOriginalCheckText);

		// With a single sender there is nothing to choose, so the sender text gets a click
		// listener only when the list has more than one entry.
		if (senders.size() > 1) {
			MailUtils.setOnClickListener(this, this.sender);
		}

		subject.setTextColor(messageListConfig.getSubjectColor());

		View replyToField = findView(ViewIds.reply_to);
		this.replyToRow = bindRecipientRow(replyToField, Strings.replyTo(), Strings.replyTo());

		// The Cc and Bcc rows are inflated at runtime and start hidden; updateRecipientVisibility
		// reveals either one that already holds text.
		this.ccRow = addRecipientRow(getContext(), Strings.cc(), Strings.cc());
		this.bccRow = addRecipientRow(getContext(), Strings.bcc(), Strings.bcc());
		hide(this.ccRow.root, this.bccRow.root);

		// Runs after all four rows exist, since a listener is attached to each row's field.
		addRecipientWatchers();

		MailUtils.setTextListener(new SubjectListener(this), subject);

		updateRecipientsSummary();
		MailUtils.setOnFocusChangeListener(this, subject, body, readOnlyWebView);

		updateRecipientVisibility();

		// The toolbars start hidden; the final updateFocus decides whether the main toolbar
		// reappears.
		this.hide(this.toolbar);
		hide(this.editorToolbar);

		hide(this.attachmentsContainer, this.attachmentsDivider);
		hide(this.signersLabel, this.signersContainer, this.signersDivider);
		hide(this.encryptionLabel, this.encryptionContainer, this.encryptionDivider);

		if (!Preferences.getShared().showCryptoBarOnComposeScreen) {
			hide(cryptoToolbar);
		}

		// Last step, because it reads the focus state of every row built above and then settles
		// the summary, the toolbar and the body colors to match.
		updateFocus(null);
	}

	/**
	 * Inflates a fresh compose_address layout, adds it to the Cc/Bcc container and binds it; each
	 * call adds one more row.
	 */
	private RecipientRow addRecipientRow(Context context, String keyword, String hint) {
		View view = View.inflate(context, LayoutIds.compose_address, null);
		ccBccContainer.addView(view);

		return bindRecipientRow(view, keyword, hint);
	}

	/**
	 * Applies theme colors and the divider preference, then wires the remove button, the focus
	 * listener and a per-row text watcher back to this object. The label starts hidden or shown
	 * according to the field's current text.
	 */
	private RecipientRow bindRecipientRow(View view, String keyword, String hint) {
		RecipientRow row = new RecipientRow();
		row.root = view;

		row.label = (TextView) CollectionUtils.findViewIn(view, ViewIds.label);
		row.removeButton = CollectionUtils.findViewIn(view, ViewIds.remove);
		row.edit = (RecipientEditTextView) CollectionUtils.findViewIn(view, ViewIds.edit);
		row.divider = CollectionUtils.findViewIn(view, ViewIds.divider);

		row.label.setTextColor(theme.labelColor);
		row.edit.setTextColor(theme.editColor);

		if (isDividersEnabled()) {
			show(row.divider);
		} else {
			hide(row.divider);
		}

		row.label.setText(MailUtils.toLabel(StringUtils.capitalize(keyword)));
		row.edit.setHint(hint);

		setupRecipientField(row.edit);

		updateLabelVisibility(row);

		MailUtils.setOnClickListener(this, row.removeButton);
		MailUtils.setOnFocusChangeListener(this, row.edit);

		row.edit.addTextChangedListener(new RowTextWatcher(this, row));

		return row;
	}

	private <T extends View> T findView(int resId) {
		return CollectionUtils.findView(activity, resId);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		updateFocus(v);
	}

	/**
	 * Focus in To, Cc or Bcc expands the To row and hides the summary. Otherwise all three rows
	 * collapse and the summary is rebuilt from their text; focus in Reply-To counts as outside, so
	 * it collapses them too. The toolbar and body background are refreshed whichever branch ran.
	 */
	private void updateFocus(View focusedView) {
		if (this.toRow.edit.hasFocus() || this.ccRow.edit.hasFocus() || this.bccRow.edit.hasFocus()) {
			hide(recipientsSummary, recipientsDivider);
			show(this.toRow.root);
		} else {
			show(recipientsSummary);
			if (isDividersEnabled()) {
				show(recipientsDivider);
			}
			hide(this.toRow.root, this.ccRow.root, this.bccRow.root);
			updateRecipientsSummary();
		}

		updateToolbar(focusedView);
		updateBodyBackground();
	}

	/**
	 * Chooses toolbar contents by the focused field, checked in this order: recipient rows,
	 * subject, body, read-only web view. Each branch clears and refills both sides, ending with
	 * Send and the overflow button; with nothing focused the toolbar is hidden. Example: focus in
	 * Cc gives an Add Recipient button bound to the Cc row.
	 */
	private void updateToolbar(View focusedView) {
		hide(this.editorToolbar);

		RecipientRow recipientRow = findFocusedRow(this.toRow, this.ccRow, this.bccRow, this.replyToRow);
		if (recipientRow != null) {
			clearToolbar();
			final RecipientRow row = recipientRow;
			addLeftAction(29, Strings.addRecipient(), DrawableIds.set_a_add_dark) //
					.setOnClickListener(new AddRecipientClickListener(this, row));
			addSendAction();
			addOverflowButton();
		} else if (subject.hasFocus()) {
			clearToolbar();
			// Codes 36 and 37 are handled in performAction against the subject's edit history,
			// while the body's 32 and 33 go on to the activity.
			addLeftAction(36, Strings.undo(), DrawableIds.set_a_undo_dark);
			addLeftAction(37, Strings.redo(), DrawableIds.set_a_redo_dark);
			addSendAction();
			addOverflowButton();
		} else if (body.hasFocus()) {
			clearToolbar();
			addLeftAction(32, Strings.undo(), DrawableIds.set_a_undo_dark);
			addLeftAction(33, Strings.redo(), DrawableIds.set_a_redo_dark);

			// Only the button made by the latest body-focus rebuild is kept; setSelectTextVisible
			// acts on it.
			selectTextButton = addLeftAction(34, Strings.selectText(),
					DrawableIds.set_a_select_text_dark);
			selectTextButton.setOnClickListener(new SelectTextClickListener(this));

			cryptoInfoButton = addLeftAction(59, Strings.get("Cryptography"),
					DrawableIds.set_a_info_dark);
			cryptoInfoButton.setOnClickListener(new CryptoInfoClickListener(this));
			CollectionUtils.prepareButtons(cryptoInfoButton);

			addSendAction();
			addOverflowButton();
		} else if (readOnlyWebView.hasFocus()) {
			clearToolbar();
			addLeftAction(35, Strings.up(), DrawableIds.set_a_up_dark).setOnClickListener(
					new UpClickListener(this));
			addSendAction();
			addOverflowButton();
		} else {
			hide(this.toolbar);
		}
	}

	/**
	 * Returns the first row, in argument order, whose field holds focus, or null when none does.
	 */
	private RecipientRow findFocusedRow(RecipientRow... items) {
		for (RecipientRow x : items) {
			if (x.edit.hasFocus()) {
				return x;
			}
		}
		return null;
	}

	private void addSendAction() {
		addRightAction(8, Strings.send(), DrawableIds.set_a_send_dark);
	}

	protected void toggleEditorToolbar() {
		if (isShown(editorToolbar)) {
			hide(editorToolbar);
		} else {
			show(editorToolbar);
		}
	}

	protected void onHidden() {
	}

	private void addOverflowButton() {
		// Reassigned on every toolbar rebuild; showOverflow anchors the insert menu to the latest
		// one.
		overflowButton = findToolbarItem(DrawableIds.toolbar_overflow_dark);
		overflowButton.setOnClickListener(new OverflowClickListener(this));
	}

	/**
	 * Shows the toolbar before emptying it, so every branch that calls this leaves a visible
	 * toolbar to refill.
	 */
	private void clearToolbar() {
		show(this.toolbar);
		this.toolbarLeft.removeAllViews();
		this.toolbarRight.removeAllViews();
	}

	/**
	 * Reveals Cc or Bcc rows that hold text but never hides one. The To row's toggle is then
	 * hidden when both rows show; it reads Bcc when only Cc shows, Cc when only Bcc shows, and
	 * Cc/Bcc when neither shows.
	 */
	private void updateRecipientVisibility() {
		if (MailUtils.textLength(this.ccRow.edit) != 0) {
			show(this.ccRow.root);
		}
		if (MailUtils.textLength(this.bccRow.edit) != 0) {
			show(this.bccRow.root);
		}
		show(this.toRow.ccBccButton);
		if (isShown(this.ccRow.root) && isShown(this.bccRow.root)) {
			hide(this.toRow.ccBccButton);
		} else {
			if (isShown(this.ccRow.root)) {
				this.toRow.ccBccButton.setText("Bcc");
			} else {
				if (isShown(this.bccRow.root)) {
					this.toRow.ccBccButton.setText("Cc");
				} else {
					this.toRow.ccBccButton.setText("Cc/Bcc");
				}
			}
		}
		updateLabelVisibility(this.toRow);
		updateLabelVisibility(this.ccRow);
		updateLabelVisibility(this.bccRow);
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
	 */
	private boolean isShown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	private void show(View... views) {
		MailUtils.show(views);
	}

	private void hide(View... views) {
		MailUtils.hide(views);
	}

	private void showMenu(View anchor, List<ToolbarItem> items, OverflowCallback listener) {
		MenuPopups.show(anchor, items, listener);
	}

	/**
	 * Each field gets its own validator and an RFC 822 tokenizer, so typed text splits into
	 * addresses at commas, as in mail headers.
	 */
	private void setupRecipientField(RecipientEditTextView recipientField) {
		com.android.common.Rfc822Validator validator = new com.android.common.Rfc822Validator();
		recipientField.setTokenizer(new Rfc822Tokenizer());
		recipientField.setValidator(validator);

		setupAutoComplete(recipientField);
	}

	/**
	 * Autocomplete draws on every source and group in contactSelection, with at most 11 results
	 * per query and both disable flags off; the adapter is loaded before it is attached.
	 */
	private void setupAutoComplete(AutoCompleteTextView view) {
		boolean disableEnterpriseDomainQuery = false;
		boolean disableContactsFetching = false;
		int queryLimit = 11;

		ContactsAdapter adapter = new ContactsAdapter(context, null,
				contactSelection.getSources(),
				contactSelection.getGroups(),
				disableEnterpriseDomainQuery,
				queryLimit,
				disableContactsFetching);
		adapter.load();
		view.setAdapter(adapter);
	}

	/**
	 * The label is hidden while the field is empty.
	 */
	void updateLabelVisibility(RecipientRow row) {
		if (MailUtils.isEmpty(row.edit)) {
			hide(row.label);
		} else {
			show(row.label);
		}
	}

	/**
	 * Shows the remove button while the field is empty and hides it once the field holds text.
	 */
	void updateRemoveVisibility(RecipientRow row) {
		if (MailUtils.isEmpty(row.edit)) {
			show(row.removeButton);
		} else {
			hide(row.removeButton);
		}
	}

	private View findToolbarItem(int item) {
		return ToolbarButtons.addOverflow(this.toolbarRight, item);
	}

	private View addLeftAction(int action, String title, int image) {
		return ToolbarButtons.add(this.toolbarLeft, action, title, image, this);
	}

	private View addRightAction(int action, String title, int image) {
		return ToolbarButtons.add(this.toolbarRight, action, title, image, this);
	}

	/**
	 * Compose mode 1 gives the switch-off label and any other value gives switch-on. The
	 * device-signature and quick-response items appear only when the activity allows them, and
	 * chosen codes come back through InsertMenuCallback.
	 */
	void showInsertMenu(View anchor) {
		List<ToolbarItem> items = CollectionUtils.newList();
		addMenuItemWithIcon(items, 11, Strings.insertSignature(), icons.signatureIcon);
		addMenuItemWithIcon(items, 10, Strings.insertImages(), icons.imagesIcon);
		addMenuItem(items, 9, Strings.insertText());
		addMenuItemWithIcon(items, 2, Strings.attachFile(),
						DrawableIds.ic_menu_attachment);

		switch (composeActivity.getComposeMode()) {
			case 1: {
				addMenuItemWithIcon(
						items,
						6,
						Strings.switchModeOff(),
						DrawableIds.ic_menu_pi);
				break;
			}
			default: {
				addMenuItemWithIcon(
						items,
						6,
						Strings.switchModeOn(),
						DrawableIds.ic_menu_pi);
				break;
			}
		}

		if (composeActivity.canInsertDeviceSignature()) {
			addMenuItem(
					items,
					58,
					Strings.insertDeviceSignature());
		}

		addMenuItemWithIcon(
						items,
						4,
						Strings.showReplyTo(),
						DrawableIds.ic_menu_reply_to);

		if (composeActivity.getQuickResponseCount() > 0) {
			addMenuItemWithIcon(
							items,
							7,
							Strings.insertQuickResponse(),
							DrawableIds.insert_quick_response);
		}

		addMenuItemWithIcon(
						items,
						28,
						Strings.toggleTheme(),
						icons.themeIcon);

		showMenu(anchor, items, new InsertMenuCallback(this));
	}

	/**
	 * Example: code 36 from the subject toolbar undoes in the subject, while code 32 from the body
	 * toolbar goes to handleMenuItem.
	 */
	@Override
	public void performAction(int code) {
		if (code == 36) {
			undoRedo.undo();
			return;
		}
		if (code == 37) {
			undoRedo.redo();
			return;
		}

		composeActivity.handleMenuItem(code);
	}

	private void addMenuItem(List<ToolbarItem> items, int code, String label) {
		items.add(MailUtils.menuItem(code, label));
	}

	private void addMenuItemWithIcon(List<ToolbarItem> items, int code, String label, int icon) {
		items.add(MailUtils.iconMenuItem(code, label, icon));
	}

	/**
	 * Dispatches by identity against the stored views; a view that matches none of them is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == sender) {
			showSenderMenu(v);
		} else if (v == recipientsSummary) {
			focusToRecipients();
			MailUtils.showKeyboard(this.toRow.edit);
		} else if (v == this.toRow.ccBccButton) {
			// Both rows are shown first so that updateRecipientVisibility hides the toggle; then
			// the first empty field of Cc and Bcc gets focus, and when both already hold text
			// focus stays where it is.
			show(this.ccRow.root, this.bccRow.root);
			updateRecipientVisibility();
			focusView(findEmptyField(this.ccRow.edit, this.bccRow.edit));
		} else if (v == this.ccRow.removeButton) {
			// Focus moves to To before the row is hidden, so it lands on a visible field.
			this.toRow.edit.requestFocus();
			hide(this.ccRow.root);
			updateRecipientVisibility();
		} else if (v == this.bccRow.removeButton) {
			this.toRow.edit.requestFocus();
			hide(this.bccRow.root);
			updateRecipientVisibility();
		} else if (v == this.replyToRow.removeButton) {
			hide(this.replyToRow.root);
		} else if (v == includeOriginalCheckText) {
			// A click on the caption has to toggle the box itself, whereas a click on the box has
			// already toggled it before this listener runs.
			includeOriginalCheck.toggle();
			onIncludeOriginalChanged();
		} else if (v == includeOriginalCheck) {
			onIncludeOriginalChanged();
		} else if (v == attachButton) {
			// Uses the same code as the Attach File menu item, so both paths reach the same
			// handler in the activity.
			performAction(2);
		} else if (v == spring) {
			body.requestFocus();
			MailUtils.showKeyboard(body);
		}
	}

	private void onIncludeOriginalChanged() {
		composeActivity.setIncludeOriginal(includeOriginalCheck.isChecked());
	}

	/**
	 * Expands the rows on request and re-runs the Cc/Bcc toggle logic after moving focus to To.
	 */
	private void focusToRecipients() {
		hide(recipientsSummary, recipientsDivider);
		show(this.toRow.root);
		this.toRow.edit.requestFocus();
		updateRecipientVisibility();
	}

	/**
	 * Menu codes are positions in senders, starting at 0, so a chosen code matches the index that
	 * setSenderIndex expects.
	 */
	private void showSenderMenu(View anchor) {
		List<ToolbarItem> items = CollectionUtils.newList();
		int i = 0;
		for (CharSequence sender : senders) {
			items.add(MailUtils.menuItem(i, sender.toString()));
			++i;
		}

		showMenu(anchor, items, new SenderMenuCallback(this));
	}

	private void focusView(View view) {
		if (view != null) {
			view.requestFocus();
		}
	}

	/**
	 * Returns the first field with empty text, in argument order, or null when every field has
	 * text.
	 */
	private View findEmptyField(TextView... tvs) {
		for (TextView tv : tvs) {
			if (tv.getText().length() == 0) {
				return tv;
			}
		}
		return null;
	}

	/**
	 * Stops any running scroll animation before focus moves to the body.
	 */
	protected void focusBodyTop() {
		stopScrolling(scrollView);

		body.requestFocus();
	}

	/**
	 * Aborts a running scroll animation through the ScrollView's private scroller.
	 */
	private void stopScrolling(ScrollView view) {
		// Reflection failures, such as the field not being found, are printed and swallowed, so
		// focusBodyTop still focuses the body.
		try {
			Field sf = ScrollView.class.getDeclaredField("mScroller");
			sf.setAccessible(true);
			Object scroller = sf.get(view);
			if (scroller != null) {
				Method method = scroller.getClass().getDeclaredMethod("abortAnimation");
				method.setAccessible(true);
				method.invoke(scroller);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextView sender;

	private Context getContext() {
		return context;
	}

	/**
	 * index must be in range for senders, since List.get throws otherwise.
	 */
	public void setSenderIndex(int index) {
		this.senderIndex = index;
		CharSequence sender = senders.get(index);
		this.sender.setText(sender);
	}

	public void setAttachments(MessageList attachments) {

		// An empty list hides the section and its divider and returns before any adapter is made.
		if (attachments.size() == 0) {
			hide(this.attachmentsContainer, this.attachmentsDivider);
			return;
		}

		show(this.attachmentsContainer);
		if (isDividersEnabled()) {
			show(this.attachmentsDivider);
		}

		AttachmentsAdapter adapter = new AttachmentsAdapter(activity, attachments);
		attachmentsList.appendView(adapter);
	}

	/**
	 * Empty recipients hide the section. Otherwise a single signer view is created on first use
	 * and rebound on each call with the caller's state and true as the last argument, whereas
	 * setEncryption passes false.
	 */
	public void setSigners(PgpMode mode, List<ComposeRecipient> recipients, StateHolder state) {
		if (recipients.size() == 0) {
			hide(this.signersLabel, this.signersContainer, this.signersDivider);
			return;
		}

		show(this.signersLabel, this.signersContainer);
		if (isDividersEnabled()) {
			show(this.signersDivider);
		}

		if (this.signersView == null) {
			signersView = new SignerListView(activity);
			signersList.appendView(signersView);
		}

		signersView.bind(mode, recipients, state, true);
	}

	public void setEncryption(PgpMode pgpMode, List<ComposeRecipient> recipients) {
		if (CollectionUtils.isEmpty(recipients)) {
			hide(this.encryptionLabel, this.encryptionContainer, this.encryptionDivider);
			return;
		}

		show(this.encryptionLabel, this.encryptionContainer);
		if (isDividersEnabled()) {
			show(this.encryptionDivider);
		}

		// Created once and then reused; the key held at creation time is applied here, and later
		// keys arrive through setEncryptionKey.
		if (this.encryptionView == null) {
			encryptionView = new SignerListView(activity);
			encryptionView.setKey(encryptionKey);
			encryptionList.appendView(encryptionView);
		}

		// Every bind starts with a fresh state of LoadMoreState.None.
		StateHolder state = new StateHolder(LoadMoreState.None);
		encryptionView.bind(pgpMode, recipients, state, false);
	}

	public void setToAddresses(String[] addresses) {
		setRecipients(this.toRow, addresses);
	}

	public void setCcAddresses(String[] addresses) {
		setRecipients(this.ccRow, addresses);
	}

	public void setBccAddresses(String[] addresses) {
		setRecipients(this.bccRow, addresses);
	}

	public String[] getToAddresses() {
		return getRecipients(this.toRow);
	}

	public String[] getCcAddresses() {
		return getRecipients(this.ccRow);
	}

	public String[] getBccAddresses() {
		return getRecipients(this.bccRow);
	}

	public String[] getReplyToAddresses() {
		return getRecipients(this.replyToRow);
	}

	public void setReplyToAddresses(String[] emails) {
		setRecipients(this.replyToRow, emails);
	}

	public void setReplyTo(List<String> emails) {
		String[] array = CollectionUtils.toArray(emails, String.class);
		setReplyToAddresses(array);
	}

	public void setSubject(String text) {
		subject.setText(text);
	}

	public String getSubject() {
		return subject.getText().toString();
	}

	public void setSelectTextVisible(boolean visible) {
		if (visible) {
			show(selectTextButton);
		} else {
			hide(selectTextButton, editorToolbar);
		}
	}

	public int getSenderIndex() {
		return senderIndex;
	}

	private void updateRecipientsSummary() {
		StringBuilder sb = new StringBuilder();

		String to = this.toRow.edit.getText().toString();
		String cc = this.ccRow.edit.getText().toString();
		String bcc = this.bccRow.edit.getText().toString();

		sb.append(to);
		if (cc.length() != 0) {
			sb.append(cc);
		}
		if (bcc.length() != 0) {
			sb.append(bcc);
		}

		int index = sb.lastIndexOf(", ");
		if (index != -1) {
			if (index == sb.length() - 2) {
				sb.replace(index, index + 2, "");
			}
		}

		String s = sb.toString().trim();

		if (s.length() == 0) {
			this.recipientsSummary.setText(Strings.to());
			this.recipientsSummary.setTextColor(Color.GRAY);
		} else {
			this.recipientsSummary.setText(s);
			this.recipientsSummary.setTextColor(theme.recipientsColor);
		}
	}

	private void setRecipients(RecipientRow row, String... addresses) {
		replaceRecipients(row, CollectionUtils.toList(addresses));
	}

	/**
	 * A null list is treated as empty, which simply clears the row; the summary is rebuilt
	 * afterwards because the field text changed.
	 */
	private void replaceRecipients(RecipientRow row, List<String> addresses) {
		if (addresses == null) {
			addresses = CollectionUtils.emptyList();
		}

		CharSequence text = null;
		row.edit.setText(text);
		appendRecipients(row, addresses);
		updateRecipientsSummary();
	}

	private void addRecipients(RecipientRow row, String... addresses) {
		appendRecipients(row, CollectionUtils.toList(addresses));
	}

	/**
	 * Each address is passed through the field's a method and the returned text is appended, in
	 * list order.
	 */
	private void appendRecipients(RecipientRow row, List<String> addresses) {
		for (String address : addresses) {
			String text = row.edit.a(address);
			row.edit.append(text);
		}
	}

	/**
	 * Reads the field's addresses through q and copies them into an array.
	 */
	private String[] getRecipients(RecipientRow row) {
		List<String> items = row.edit.q();
		return CollectionUtils.toArray(items, String.class);
	}

	/**
	 * The dismiss listener receives both the picker and the row, so chosen contacts go back into
	 * the row that opened it.
	 */
	void showRecipientPicker(final RecipientRow row) {
		ContactsChooserActivity picker = new ContactsChooserActivity(context);
		picker.setOnDismissListener(new ChooserDismissListener(this, picker, row));
		picker.show();
	}

	/**
	 * Appends each contact's label as one address, in list order, without clearing the row first.
	 */
	protected void addRecipientsFromList(RecipientRow row, List<ContactRecord> recipients) {
		for (ContactRecord x : recipients) {
			String address = x.getLabel();
			addRecipients(row, address);
		}
	}

	public void setIncludeOriginalChecked(boolean checked) {
		includeOriginalCheck.setChecked(checked);
	}

	public void setReplyToVisible(int status) {
		MailUtils.setVisibility(status, this.replyToRow.root);
	}

	/**
	 * Expands the rows and focuses To, then lets updateFocus rebuild the toolbar for that focus.
	 */
	public void reset() {
		focusToRecipients();
		updateFocus(null);
	}

	/**
	 * Binds undo and redo to the subject field only, passing maxLines as the second argument.
	 */
	public void initEditor() {
		undoRedo = EditHistory.attach(subject, maxLines).getController();
	}

	public void setIncludeOriginalVisible(boolean visible) {
		MailUtils.setVisible(visible, this.includeOriginalCheck, this.includeOriginalCheckText);
	}

	/**
	 * In a light theme the body and spring always use the focused color; in a dark theme they
	 * switch between the focused and background colors with the body's focus.
	 */
	private void updateBodyBackground() {
		if (ThemeManager.isLightTheme()) {
			body.setBackgroundColor(theme.focusedColor);
			spring.setBackgroundColor(theme.focusedColor);
		} else {
			if (body.hasFocus()) {
				body.setBackgroundColor(theme.focusedColor);
				spring.setBackgroundColor(theme.focusedColor);
			} else {
				body.setBackgroundColor(theme.backgroundColor);
				spring.setBackgroundColor(theme.backgroundColor);
			}
		}
	}

	/**
	 * Keeps the subject color's RGB and masks its alpha with 0xb0. Example: 0xff336699 gives
	 * 0xb0336699, and an alpha of 0x80 stays 0x80. Bit 30 is always cleared, so a computed value
	 * never equals minus one and the cache test holds.
	 */
	final int getHighlightColor() {
		if (cachedHighlightColor == -1) {
			cachedHighlightColor = messageListConfig.getSubjectColor() & 0xb0ffffff;
		}
		return cachedHighlightColor;
	}

	/**
	 * Anchored to the overflow button from the latest toolbar rebuild.
	 */
	public void showOverflow() {
		showInsertMenu(this.overflowButton);
	}

	private boolean isDividersEnabled() {
		return Preferences.getShared().composeShowDividers;
	}

	private void addRecipientWatchers() {
		MailUtils.setTextListener(new RecipientsEditListener(this), this.toRow.edit, this.ccRow.edit, this.bccRow.edit, this.replyToRow.edit);
	}

	/**
	 * Notifies listeners when the row's addresses differ from the last ones seen.
	 */
	void updateRecipientsIfChanged(RecipientRow row, String removedAddress) {
		// Order is ignored: equal sizes, with every new address found in the old list, count as
		// unchanged, so [a, b] after [b, a] notifies nothing. On a change the snapshot is replaced
		// and the RecipientListener service is called with the given address.
		List<String> newValue = row.edit.q();
		List<String> oldValue = row.lastAddresses;

		boolean changed;

		if (CollectionUtils.size(oldValue) != CollectionUtils.size(newValue)) {
			changed = true;
		} else {
			changed = false;
			for (String x : newValue) {
				if (!oldValue.contains(x)) {
					changed = true;
					break;
				}
			}
		}

		if (changed) {
			row.lastAddresses = newValue;
			services.get(RecipientListener.class).onAddressAdded(removedAddress);
		}
	}

	/**
	 * Blank or whitespace-only input is ignored. Each of the four rows is filtered for exact
	 * matches and rewritten only if something was removed, which also rebuilds the summary; every
	 * matching copy is dropped, not just the first.
	 */
	public void removeRecipient(String removedAddress) {
		if (CollectionUtils.isNullOrEmpty(removedAddress)) {
			return;
		}
		if (CollectionUtils.isNullOrEmpty(removedAddress.trim())) {
			return;
		}

		RecipientRow[] rows = new RecipientRow[]{ //
				this.toRow, //
				this.ccRow, //
				this.bccRow, //
				this.replyToRow//
		};

		for (RecipientRow row : rows) {
			List<String> value = row.edit.q();

			List<String> newValue = CollectionUtils.newList();
			for (String x : value) {
				if (!CollectionUtils.areEqual(x, removedAddress)) {
					newValue.add(x);
				}
			}

			if (CollectionUtils.size(value) != CollectionUtils.size(newValue)) {
				replaceRecipients(row, newValue);
			}
		}
	}

	/**
	 * The value is stored for a view not yet built and is pushed at once to the view if it exists.
	 */
	public void setEncryptionKey(String entityId, String value2) {
		this.encryptionKey = value2;
		if (encryptionView != null) {
			encryptionView.setKey(value2);
		}
	}
}
