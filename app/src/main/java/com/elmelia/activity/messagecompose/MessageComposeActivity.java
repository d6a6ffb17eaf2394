package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.ViewContainer;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.SpannedUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.editor.RichEditor;
import com.jalnetor.filebrowser.FileBrowserActivity;
import com.jalnetor.speller.SpellSettings;
import com.jalnetor.speller.SpellCheckerUtils;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.speller.SpellerPopup;
import com.elmelia.AccountUtils;
import com.elmelia.EventHandler;
import com.elmelia.R;
import com.elmelia.StringPair;
import com.elmelia.TextOptions;
import com.elmelia.activity.ActivityErrorReporter;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.PgpUtils;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.download.AttachmentBundles;
import com.elmelia.links.LinkUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.templates.QuickResponse;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.threading.ThreadingHeaders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

/**
 * The compose screen: a new message, a reply, a reply to all, a forward or a draft, as the
 * "Action" extra says (ComposeActions). MessageComposeView shows the fields and hands its buttons
 * here (onCommand). A message goes out through the outbox and a draft to Drafts as a ComposeState
 * laid out as Unsubscriber and MessageParamsBuilder lay it out: toList holds the sending account,
 * ccList the To addresses, bccList the Cc, attachmentNames the Bcc, attachmentPaths the Reply-To,
 * accountEmail the subject, displayName and email the plain and the html body.
 */
public class MessageComposeActivity extends MdActivity implements ModelProvider {
	/**
	 * Set when an option of the message changes; leaving the screen then saves the draft.
	 */
	public static boolean modified;

	public SendDelay.DelayInterval sendDelay;
	public Date sendDate;
	public boolean textChanged;

	private static final int REQUEST_ATTACH = 2;

	private final EventHandler activityBus = new EventHandler();
	private final ComposeContext cryptoSettings = new ComposeContext();
	private final MessageComposeView composeView = new MessageComposeView(true);
	private final AttachmentList attachments = new AttachmentList();
	private DraftSaver draftSaver;
	private DraftAutoSaver autoSaver;
	private List<String> accounts;
	private String account;
	private int action;
	private boolean editingDraft;
	private EditText bodyText;
	private final RichEditor bodyEditor = new RichEditor();
	private SpellerPopup speller;
	/**
	 * The priority (PriorityChoiceListener): 1 high, 2 normal, 3 low, as MessagePriority writes it.
	 */
	int importance = 2;
	/**
	 * 1 writes plain text only, 2 rich text (the mode MessageComposeView shows).
	 */
	private int textMode = 2;
	private boolean includeOriginal = true;
	private boolean readReceipt;
	private boolean respondInline;
	private ComposeBodies original = new ComposeBodies();
	private String plainCharset;
	private String htmlCharset;
	private String preamble;
	private final ThreadingHeaders threading = new ThreadingHeaders();
	/**
	 * The uid of the message answered (the Uid extra), which the message view's drafts list follows.
	 */
	private String originalUid;
	/**
	 * The time send() gave a message reopened from the Outbox, by which its row is dated and placed.
	 */
	private Date scheduledTime;
	/**
	 * The sender's own Reply-To (the account's or the identity's) in the Reply-To row.
	 */
	private final ReplyToAddresses replyTo = new ReplyToAddresses() {
		@Override
		protected void onRecipientsChanged(int visibility, List<String> recipients) {
			composeView.setReplyToAddresses(recipients);
			composeView.setReplyToVisibility(visibility);
		}
	};
	/**
	 * The crypto bar: the mode (the account's, else the global setting), and whether the message
	 * is signed and encrypted. The signer and encryption sections list the plugin's keys for them.
	 */
	final List<CryptoMode> cryptoModes = CommonHelpers.toList(new CryptoMode[] { CryptoMode.PGP_MIME, CryptoMode.PGP_INLINE, CryptoMode.SMIME });
	CryptoMode cryptoMode;
	private AccountSelectionHandler cryptoModeSelector;
	private CheckBox signCheck;
	private CheckBox encryptCheck;
	private List<SignerItem2> signers = new ArrayList<SignerItem2>();
	private List<SignerItem2> receivers = new ArrayList<SignerItem2>();
	private List<String> keysRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compose2);

		// the senders: the accounts and the identities (AccountUtils.isUnset), each sending through its own SMTP
		accounts = AccountUtils.getIncomingEmails();
		if (accounts.isEmpty()) {
			// no sender yet (a SEND before any account): the start's route (the licence agreement first)
			StartActivity.start(this);
			finish();
			return;
		}
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		action = extras.getInt("Action", ComposeActions.ACTION_NEW_TO);
		account = extras.getString("Email");
		if (account == null || !accounts.contains(account)) {
			account = AccountUtils.getDefaultEmail();
		}

		composeView.init(cryptoSettings, this, AccountUtils.getLabels(accounts));
		composeView.initEditor();
		composeView.setSenderIndex(Math.max(accounts.indexOf(account), 0));
		bodyText = (EditText) findViewById(R.id.text);
		initCryptoBar();

		draftSaver = new DraftSaver(new FolderProvider(), ServiceLocator.get(BackgroundExecutor.class));
		if (action == ComposeActions.ACTION_OPEN_DRAFT) {
			openDraft(extras.getString("Uid"));
		} else {
			fillFromExtras(extras);
			replyTo.addAccountReplyTo(account);
			// the account's signature (its settings' Signature, else the global one) under the new text
			bodyText.append(SignatureSpans.joinWithColor(null, SignatureSpans.getSignatureText(account), -1));
		}

		// the formatting toolbar and the undo history join the body once its text is loaded
		ComposeEditorHelper.setup(bodyEditor, (MyEditText) bodyText, new ViewContainer(findViewById(R.id.editor_toolbar)), this);
		bodyText.addTextChangedListener(new ComposeTextWatcher(this));
		activityBus.register(eventBus, new SendLaterListener() {
			@Override
			public void onEdit() {
				onCommand(110);
			}

			@Override
			public void onCancel() {
				sendDelay = null;
				sendDate = null;
				modified = true;
				composeView.showSendLater(sendDelay, sendDate);
			}
		});
		autoSaver = new DraftAutoSaver(cryptoSettings, activityBus, this, attachments, draftSaver, this,
				new ActivityErrorReporter(this));
		modified = false;
		textChanged = false;
	}

	/**
	 * The header extras of the original message become the new one's recipients and subject; its
	 * bodies are quoted under the preamble.
	 */
	private void fillFromExtras(Bundle extras) {
		String[] from = extras.getStringArray("From");
		String[] to = extras.getStringArray("To");
		String[] cc = extras.getStringArray("Cc");
		String[] replyTo = extras.getStringArray("ReplyTo");
		String subject = extras.getString("Subject");
		original.plainText = readLargeText(extras, "PlainText");
		original.htmlText = readLargeText(extras, "HtmlText");
		plainCharset = extras.getString("PlainTextCharset");
		htmlCharset = extras.getString("HtmlTextCharset");
		preamble = extras.getString("Preamble");
		threading.readFromIntent(getIntent());
		originalUid = extras.getString("Uid");
		// the original's attachments the viewer hands on (all of them to a forward, the inline ones to a reply)
		for (Attachment2 a : AttachmentBundles.fromBundle(extras.getBundle("Attachments"))) {
			attachments.add(a);
		}
		// and the files a SEND hands over (a bug report, the settings to support, messages forwarded as
		// attachments, a message's original for a report)
		for (Attachment2 a : AttachmentBundles.fromBundle(extras.getBundle("ComposeAttachments"))) {
			attachments.add(a);
		}
		if (extras.getParcelable(Intent.EXTRA_STREAM) != null) {
			attachUri((Uri) extras.getParcelable(Intent.EXTRA_STREAM));
		}
		composeView.showAttachments(attachments);

		ComposeModel.ComposeHeaders headers = new ComposeModel.ComposeHeaders();
		headers.toAddresses = from;
		headers.ccAddresses = to;
		headers.bccAddresses = cc;
		headers.attachmentNames = replyTo;

		if (action == ComposeActions.ACTION_REPLY || action == ComposeActions.ACTION_REPLY_ALL) {
			if (action == ComposeActions.ACTION_REPLY_ALL) {
				// To: the original's To with the sender (or its Reply-To); Cc: the original's Cc; less the account
				composeView.setTo(ComposeHelper.findAddresses(account, headers));
				composeView.setCc(ComposeHelper.findAddressesInHeader(account, headers));
			} else {
				composeView.setTo(ComposeHelper.getAddresses(headers));
			}
			composeView.setSubject(ComposeHelper.buildSubject(ComposeMode.fromValue(action), subject));
			showOriginal();
		} else if (action == ComposeActions.ACTION_FORWARD) {
			composeView.setSubject(ComposeHelper.buildSubject(ComposeMode.Forward, subject));
			showOriginal();
		} else {
			String[] desiredTo = extras.getStringArray("DesiredTo");
			if (desiredTo != null) {
				composeView.setTo(desiredTo);
			}
			// a SEND's recipients and subject (the bug report, the support mail)
			if (extras.getStringArray(Intent.EXTRA_EMAIL) != null) {
				composeView.setTo(extras.getStringArray(Intent.EXTRA_EMAIL));
			}
			if (extras.getString(Intent.EXTRA_SUBJECT) != null) {
				composeView.setSubject(extras.getString(Intent.EXTRA_SUBJECT));
			}
			// a shared text (a link's Share, another app's SEND)
			if (extras.getCharSequence(Intent.EXTRA_TEXT) != null) {
				bodyText.setText(extras.getCharSequence(Intent.EXTRA_TEXT));
			}
			// the error report's text (ErrorFormatter.sendReportEmail)
			if (extras.getCharSequence("com.jalnetor.extra.TEXT_HTML") != null) {
				bodyText.setText(extras.getCharSequence("com.jalnetor.extra.TEXT_HTML"));
			}
			composeView.setShowIncludeOriginal(false);
		}
	}

	/**
	 * The original shows read-only under the body and is quoted when the message is sent
	 * (OutgoingParams), unless the box is cleared; "respond inline" moves the quote into the body.
	 */
	private void showOriginal() {
		if (preamble == null)
			preamble = "";
		composeView.setShowIncludeOriginal(true);
		composeView.setIncludeOriginal(includeOriginal);

		String html = original.htmlText != null ? original.htmlText : TextUtils.htmlEncode(String.valueOf(original.plainText));
		WebView originalView = (WebView) findViewById(R.id.message_read_only_web_view);
		originalView.loadDataWithBaseURL(null, TextUtils.htmlEncode(preamble) + html, "text/html", "utf-8", null);

		final View respond = findViewById(R.id.respond_inline);
		respond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				respondInline = true;
				bodyText.append(ComposeTextLoader.buildSpannedBody(MessageComposeActivity.this, original, preamble, bodyText));
				composeView.setShowIncludeOriginal(false);
				hideViews(respond, findViewById(R.id.message_read_only_web_view));
				modified = true;
			}
		});
	}

	private static void hideViews(View... views) {
		for (View v : views)
			v.setVisibility(View.GONE);
	}

	/**
	 * A large text travels as a file (see ComposeIntents.putLargeText), a short one as a String.
	 */
	private static String readLargeText(Bundle extras, String name) {
		Object value = extras.get(name);
		if (value instanceof File) {
			try {
				return IoUtils.readFileText((File) value);
			} catch (IOException e) {
				Track.it(e);
				return null;
			}
		}
		return (String) value;
	}

	private void openDraft(String uid) {
		// the launchers pass the draft's id in the Uid extra (getMessage takes a list position) and
		// its folder in the Path extra: Drafts, or the Outbox a message waits in
		MessageFolder folder = ServiceLocator.get(LocalFolders.class).getFolder(getIntent().getStringExtra("Path"));
		ComposeState draft = folder.getMessageByUid(uid);
		if (draft == null) {
			toast(com.elmelia.Strings.messageNotFound());
			finish();
			return;
		}

		draftSaver.beginEditing(draft.id, folder);
		editingDraft = true;
		if (draft.toList != null && draft.toList.length != 0 && accounts.contains(draft.toList[0])) {
			account = draft.toList[0];
			composeView.setSenderIndex(accounts.indexOf(account));
		}
		composeView.setTo(draft.ccList);
		composeView.setCc(draft.bccList);
		composeView.setBcc(draft.attachmentNames);
		// the row shows as a new message's does: hidden unless it holds more than the account's own Reply-To
		replyTo.loadFromMessage(draft);
		composeView.setSubject(draft.accountEmail);
		bodyText.setText(draft.email != null ? SpannedUtils.toSpanned(draft.email) : draft.displayName);
		for (Attachment2 a : draft.attachments) {
			attachments.add(a);
		}
		composeView.showAttachments(attachments);
		original.htmlText = draft.toRecipients.first;
		htmlCharset = draft.toRecipients.second;
		original.plainText = draft.ccRecipients.first;
		plainCharset = draft.ccRecipients.second;
		preamble = draft.title;
		// the message the draft answers, which getModel writes back
		originalUid = draft.forwardedFrom;
		threading.messageId = draft.fromAddress;
		threading.inReplyTo = draft.toAddress;
		threading.references = draft.ccAddress;
		includeOriginal = draft.isDraft;
		respondInline = draft.isReply;
		readReceipt = draft.isRead;
		action = draft.mode.getValue();
		if (action != ComposeActions.ACTION_NEW_TO && !respondInline) {
			showOriginal();
		} else {
			composeView.setShowIncludeOriginal(false);
		}
		textMode = draft.compactLevel;
		importance = draft.sortLevel;
		composeView.setMode(textMode);
		sendDate = draft.receivedDate;
		scheduledTime = draft.scheduledTime;
		sendDelay = draft.kind;
		// the toolbar, whose send icon showSendLater sets, is built for the field that has focus
		composeView.focusBody();
		composeView.showSendLater(sendDelay, sendDate);
		cryptoSettings.encryptionMode = draft.sendState;
		// getModel stores the mode and the identities only when Sign or Encrypt is ticked; the
		// selector ignores its current mode, so the keys are loaded once
		if (draft.flag != CryptoMode.NONE) {
			signCheck.setChecked(!draft.toNames.isEmpty());
			encryptCheck.setChecked(!draft.ccNames.isEmpty());
			cryptoMode = draft.flag;
			cryptoModeSelector.setSelectedIndex(cryptoModes.indexOf(cryptoMode));
			onOptionChanged();
		}
	}

	/**
	 * The message as the screen shows it now.
	 */
	@Override
	public ComposeState getModel() {
		ComposeState state = new ComposeState();
		state.toList = new String[] { account };
		state.ccList = composeView.getTo();
		state.bccList = composeView.getCc();
		state.attachmentNames = composeView.getBcc();
		state.attachmentPaths = composeView.getReplyTo();
		state.accountEmail = composeView.getSubject();

		Editable body = bodyText.getText();
		state.displayName = body.toString();
		state.email = textMode == 1 ? null : SpannedUtils.toMarkup(body);
		state.compactLevel = textMode;
		state.sortLevel = importance;

		// OutgoingParams quotes the original under the body when isDraft is set and isReply is not
		// (isReply: the quote was moved into the body)
		state.isDraft = includeOriginal;
		state.isReply = respondInline;
		state.title = preamble;
		state.toRecipients = new StringPair(original.htmlText, htmlCharset);
		state.ccRecipients = new StringPair(original.plainText, plainCharset);
		state.mode = ComposeMode.fromValue(action);
		state.attachments.addAll(attachments.getAllItems());
		state.sendState = cryptoSettings.encryptionMode;
		state.receivedDate = sendDate;
		state.scheduledTime = scheduledTime;
		state.kind = sendDelay;
		state.isRead = readReceipt;
		// MessageParamsBuilder writes In-Reply-To and References from these (ThreadingHelper's layout)
		state.fromAddress = threading.messageId;
		state.toAddress = threading.inReplyTo;
		state.ccAddress = threading.references;
		// MessageDao writes them as originalUid and draftInReplyTo, by which the message view lists its drafts
		state.forwardedFrom = originalUid;
		state.bodyText = threading.messageId;
		if (signCheck.isChecked() || encryptCheck.isChecked()) {
			state.flag = cryptoMode;
			// MessageParamsBuilder reads them back with AppHelper.toCryptoIdentities
			state.toNames = signCheck.isChecked() ? AppHelper.collectAddressFields(signers, true) : new ArrayList<String>();
			state.ccNames = encryptCheck.isChecked() ? AppHelper.collectAddressFields(
					AppHelper.shouldIgnoreEncryptionFailure() ? AppHelper.excludeSpecialItems(receivers) : receivers, true)
					: new ArrayList<String>();
		}
		// DraftAutoSaver saves only when this changes: it covers every value the draft stores
		// (MessageDao.putValues, and each attachment's columns in AttachmentRepository)
		StringBuilder attached = new StringBuilder();
		for (Attachment2 a : state.attachments) {
			attached.append(java.util.Arrays.asList(a.fileName, a.contentType, a.contentUri, a.contentId, a.transferEncoding, a.ordinal));
		}
		state.importance = (state.accountEmail + state.displayName + java.util.Arrays.toString(state.ccList)
				+ java.util.Arrays.toString(state.bccList) + java.util.Arrays.toString(state.attachmentNames)
				+ attachments.getCount() + textMode + importance + java.util.Arrays.toString(state.toList)
				+ java.util.Arrays.toString(state.attachmentPaths) + state.email + state.isDraft + state.isReply + state.title
				+ state.toRecipients.first + state.toRecipients.second + state.ccRecipients.first + state.ccRecipients.second
				+ state.mode + state.sendState + state.receivedDate + state.scheduledTime + SendDelay.DelayInterval.toJson(state.kind)
				+ state.isRead + state.fromAddress + state.toAddress + state.ccAddress + state.forwardedFrom + state.flag
				+ state.toNames + state.ccNames + attached).hashCode();
		return state;
	}

	/**
	 * The message goes to the outbox (a draft moves there), where the sender picks it up; one sent
	 * later waits in Drafts with its date until DelayedSendScheduler moves it there.
	 */
	private void send() {
		ComposeState state = getModel();
		// an unticked attachment stays in the draft but does not go out
		state.attachments.retainAll(attachments.getCheckedItems());
		if (state.ccList.length + state.bccList.length + state.attachmentNames.length == 0) {
			toast(getString(com.elmelia.Strings.messageComposeErrorNoRecipients));
			return;
		}
		autoSaver.stopAutoSave();
		// the Date header
		state.scheduledTime = AppHelper.now();
		// the smileys' and the picked pictures go with the message: MessageParamsBuilder turns their sources into cids
		for (ImageSpan image : bodyText.getText().getSpans(0, bodyText.length(), ImageSpan.class)) {
			if (image.getSource() != null && (AppHelper.isResourceUri(Uri.parse(image.getSource())) || UriUtils.isFileUri(Uri.parse(image.getSource())))) {
				Attachment2 picture = new Attachment2();
				picture.contentId = picture.contentUri = image.getSource();
				picture.fileName = Uri.parse(image.getSource()).getLastPathSegment() + ".png";
				picture.contentType = "image/png";
				state.attachments.add(picture);
			}
		}
		if (sendDelay != null || sendDate != null) {
			SendDelay delay = new SendDelay();
			delay.interval = sendDelay;
			delay.scheduledDate = sendDate;
			delay.refreshDate();
			state.receivedDate = delay.scheduledDate;
			draftSaver.saveInternal(state);
		} else {
			draftSaver.storeDraft(state);
		}
		AppHelper.refreshDataCache();
		modified = false;
		textChanged = false;
		finish();
	}

	@Override
	public void onBackPressed() {
		// an untouched new message is dropped; anything else stays in Drafts
		if (modified || textChanged || editingDraft) {
			autoSaver.saveAndSuspend();
		} else {
			autoSaver.stopAutoSave();
		}
		finish();
	}

	public EventHandler getActivityBus() {
		return activityBus;
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void onSenderChanged(int oldIndex, int newIndex) {
		replyTo.replaceAccountReplyTo(account, accounts.get(newIndex));
		account = accounts.get(newIndex);
		modified = true;
		if (signCheck.isChecked() || encryptCheck.isChecked()) {
			onOptionChanged();
		}
	}

	public void onCryptoSettingsChanged() {
		modified = true;
	}

	private void initCryptoBar() {
		CryptoMode accountMode = AccountPreferences.load(account).cryptoMode;
		cryptoMode = accountMode != CryptoMode.NONE ? accountMode : Preferences.peek().cryptoMode;
		if (!cryptoModes.contains(cryptoMode)) {
			cryptoMode = cryptoModes.get(0);
		}
		List<CharSequence> labels = new ArrayList<CharSequence>(CryptoMode.getLabels(cryptoModes));
		cryptoModeSelector = new AccountSelectionHandler(this, (TextView) findViewById(R.id.crypto_mode), new TextOptions(labels),
				Math.max(cryptoModes.indexOf(cryptoMode), 0));
		signCheck = (CheckBox) findViewById(R.id.sign);
		encryptCheck = (CheckBox) findViewById(R.id.encrypt);
		ToggleAndSaveClickListener toggle = new ToggleAndSaveClickListener(this);
		signCheck.setOnClickListener(toggle);
		encryptCheck.setOnClickListener(toggle);
	}

	/**
	 * Signing and encrypting need the plugin: without it the box is cleared and its page offered.
	 */
	boolean isToggleBlocked(CheckBox box) {
		if (box.isChecked() && !PgpUtils.isPluginInstalled()) {
			box.setChecked(false);
			PgpUtils.openPluginInstall(this);
			return true;
		}
		return false;
	}

	void onCryptoModeChanged() {
		onOptionChanged();
	}

	/**
	 * Asks the plugin for the keys of the sender (to sign) and of the recipients and the sender
	 * (to encrypt), and shows them in the signer and encryption sections.
	 */
	void onOptionChanged() {
		final List<String> addresses = new ArrayList<String>();
		if (encryptCheck.isChecked()) {
			for (String[] field : new String[][] { composeView.getTo(), composeView.getCc(), composeView.getBcc() }) {
				for (String address : field != null ? field : new String[0]) {
					addresses.add(com.jalnetor.commons.utils.MessageAddresses.extractEmailAddress(address));
				}
			}
		}
		if (signCheck.isChecked() || encryptCheck.isChecked()) {
			addresses.add(account);
		}
		// only the answer to the latest request is shown
		keysRequested = addresses;
		SignatureMatcher.loadInBackground(this, cryptoMode, addresses, new LoadCallback() {
			@Override
			public void onLoaded(List<CryptoIdentityInfo> keys) {
				if (keysRequested == addresses) {
					showCryptoKeys(addresses, keys);
				}
			}

			@Override
			public void onError(MessagingException e) {
				if (keysRequested != addresses) {
					return;
				}
				signers.clear();
				receivers.clear();
				showCryptoKeys(new ArrayList<String>(), new ArrayList<CryptoIdentityInfo>());
				if (ExceptionUtils2.getCauseOfType(e, WrongCryptoPluginVersion.class) != null) {
					PgpUtils.showVersionError(MessageComposeActivity.this, e);
				} else {
					showError(ExceptionUtils2.getMessage(e));
				}
			}
		});
	}

	private void showCryptoKeys(List<String> addresses, List<CryptoIdentityInfo> keys) {
		List<CryptoIdentityInfo> own = new ArrayList<CryptoIdentityInfo>();
		for (CryptoIdentityInfo key : keys) {
			if (SignatureMatcher.matchesAddress(key, account)) {
				own.add(key);
			}
		}
		List<SignerItem2> options = new ArrayList<SignerItem2>();
		if (signCheck.isChecked()) {
			options.add(SignerItem2.createNamed(account, true));
		}
		signers = SignatureMatcher.matchOptions(options, own);
		receivers = new ArrayList<SignerItem2>();
		if (encryptCheck.isChecked()) {
			for (String address : addresses) {
				receivers.add(SignerItem2.createNamed(address, true));
			}
			receivers = SignatureMatcher.matchOptions(receivers, keys);
		}
		composeView.showSignerProblems(cryptoMode, signers, new ExpandState(LoadMoreState.None));
		composeView.showEncryptionProblems(cryptoMode, receivers);
	}

	public int getCryptoType() {
		return textMode;
	}

	/**
	 * Whether the account has a signature to insert (menu item 55).
	 */
	public boolean canVerify() {
		return !AppHelper.getSignatures(account).isEmpty();
	}

	/**
	 * The number of quick responses; menu item 7 inserts one.
	 */
	public int getSignerCount() {
		return ServiceLocator.get(QuickResponseStore.class).size();
	}

	public void setIncludeOriginal(boolean value) {
		includeOriginal = value;
		modified = true;
	}

	/**
	 * Inserts the quick response's text where the cursor stands in the body.
	 */
	public void applyTemplate(QuickResponse template) {
		Spanned text = template.getSpannedText();
		int start = Math.max(bodyText.getSelectionStart(), 0);
		int end = Math.max(bodyText.getSelectionEnd(), 0);
		bodyText.getText().replace(Math.min(start, end), Math.max(start, end), text);
		modified = true;
	}

	/**
	 * The ids are those of MessageComposeView's toolbar and overflow menu.
	 */
	public void onCommand(int id) {
		switch (id) {
			case 8:
				send();
				break;
			case 2:
				// the app's own file browser: the device's storage and the cloud drives
				startActivityForResult(new Intent(this, FileBrowserActivity.class), REQUEST_ATTACH);
				break;
			case 30:
				bodyEditor.getUndoManager().undo();
				break;
			case 31:
				bodyEditor.getUndoManager().redo();
				break;
			case 9:
				autoSaver.saveNow();
				break;
			case 10:
				new SpellerPreferenceListener(this, this, SpellSettings.load().language).show(SpellSettings.load().language);
				break;
			case 26:
				new AlertDialog.Builder(this).setTitle(com.elmelia.Strings.importance).setItems(new CharSequence[] {
						getString(com.elmelia.Strings.importanceHigh), getString(com.elmelia.Strings.importanceNormal),
						getString(com.elmelia.Strings.importanceLow) }, new PriorityChoiceListener(this)).show();
				break;
			case 115:
				LinkUtils.linkify(this, bodyText.getText());
				break;
			case 4:
				composeView.setReplyToVisibility(View.VISIBLE);
				break;
			case 6:
				textMode = textMode == 1 ? 2 : 1;
				composeView.setMode(textMode);
				modified = true;
				break;
			case 7:
				showQuickResponses();
				break;
			case 110:
				new ScheduleSendDialog().show(this, new ScheduleSendDialog.OnTimeChosenListener() {
					@Override
					public void onTimeChosen(SendDelay.DelayInterval interval, Date date) {
						sendDelay = interval;
						sendDate = date;
						modified = true;
						composeView.showSendLater(sendDelay, sendDate);
					}
				}, sendDelay, sendDate);
				break;
			case 55: {
				AccountSignatureRow signature = AppHelper.getSignatures(account).get(0);
				bodyText.getText().append(SpannedUtils.toSpanned(signature.signatureHtml));
				modified = true;
				break;
			}
			case 128:
				readReceipt = !readReceipt;
				modified = true;
				break;
			case 11:
			case 36:
				// The body's toolbar spell button: marks the misspelt words, a touch on one offers
				// its suggestions.
				if (speller == null) {
					speller = SpellCheckerUtils.create(this, bodyText, (ProgressBar) findViewById(R.id.progress_bar));
				}
				speller.refresh();
				break;
			default:
				Track.it("Compose command " + id, "Compose");
				break;
		}
	}

	/**
	 * The speller's new language (menu item 10) applies to the words marked from now on.
	 */
	void onSpellerLanguageChanged() {
		if (speller != null) {
			speller.refresh();
		}
	}

	/**
	 * As a UiHost the screen runs its helpers' work while it is alive: the speller of a closed
	 * screen, still subscribed to the spans' touches, leaves the next screen's spans alone.
	 */
	@Override
	public void ui(Runnable runnable) {
		ui(runnable, Defaults.EMPTY_RUNNABLE);
	}

	private void showQuickResponses() {
		List<QuickResponse> templates = ServiceLocator.get(QuickResponseStore.class).getAll();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<QuickResponse>(this, android.R.layout.simple_list_item_1, templates));
		AlertDialog dialog = new AlertDialog.Builder(this).setView(list).create();
		list.setOnItemClickListener(new TemplateItemClickListener(this, dialog, templates));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String[] paths = data != null ? data.getStringArrayExtra("com.jalnetor.filebrowser.extra.SELECTED_PATHS") : null;
		if (requestCode == REQUEST_ATTACH && resultCode == RESULT_OK && paths != null) {
			for (String path : paths) {
				attachUri(Uri.parse(path));
			}
			composeView.showAttachments(attachments);
			modified = true;
		}
	}

	/**
	 * A file handed over by its URI (the file browser's, a SEND's stream).
	 */
	private void attachUri(Uri uri) {
		// named as the file is: a drive's path ends in the file's id
		UriInfo info = UriUtils.getInfo(uri);
		Attachment2 a = new Attachment2();
		a.contentUri = uri.toString();
		a.fileName = info.name;
		a.contentType = info.contentType;
		attachments.add(a);
	}
}
