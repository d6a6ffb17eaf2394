/*
 * Defines the string keys under which values are put into and read from intent extras, in addition
 * to those inherited from BaseIntentExtras. Interface fields are implicitly public, static and
 * final, so any class can read them as IntentExtras.X or by implementing the interface. A sender
 * and its receiver match only when they use exactly the same string, and no two keys declared here
 * share a value.
 */
package com.elmelia;

import com.jalnetor.base.BaseIntentExtras;

public interface IntentExtras extends BaseIntentExtras {
	/**
	 * Use the constant rather than retyping its text. The key is compared as an exact,
	 * case-sensitive string, so a mismatch just yields no value on the reading side. Editing a
	 * value here changes the key for every user at once.
	 */
	String EMAIL = "Email";
	/**
	 * UID and UIDS differ by one letter in both name and value, so mixing them up reads the wrong
	 * extra without any error.
	 */
	String UID = "Uid";
	String FOLDER_ID = "FolderId";
	String FOLDER_TYPE = "FolderType";
	String ACTION = "Action";
	String FROM = "From";
	String TO = "To";
	String CC = "Cc";
	String SUBJECT = "Subject";
	String CONTENT_BYTES = "ContentBytes";
	String SESSION_ID = "SessionId";
	String PASSWORD = "Password";
	String PATH = "Path";
	String FOLDER = "Folder";
	String PROTOCOL = "Protocol";
	String RESOURCE_ID = "ResrouceId";
	String RULE_ID = "RuleId";
	String TITLE = "Title";
	String UIDS = "Uids";
	String REQUEST_CODE = "RequestCode";
	String HISTORY = "History";
	String CHECKED_POSITIONS = "CheckedPositions";
	String ATTACHMENTS = "Attachments";
	String CONTENT_PATH = "ContentPath";
	String PLAIN_TEXT = "PlainText";
	String PLAIN_TEXT_CHARSET = "PlainTextCharset";
	String DATE = "Date";
	String THREAD_ID = "ThreadId";
	String IN_REPLY_TO = "InReplyTo";
	String REFERENCES = "References";
	String FINISH_ON_CLICK = "FinishOnClick";
	String GROUP_BY_THREAD = "GroupByThread";
	String ALLOW_UP_DOWN = "AllowUpDown";
	String CALLBACK_ID = "CallbackId";
	String SLEEP_MODE = "SleepMode";
	String URI = "Uri";
	String SELECTED_POSITION = "SelectedPosition";
	String DATA = "Data";
	String IS_SPLIT_MODE = "IsSplitMode";
	String IS_CREATED_FOR_SPLIT = "IsCreatedForSplit";
	String MESSAGE_IS_CLOSED = "MessageIsClosed";
	/**
	 * GOTO_MSG_NO and MSG_NO are separate keys; a value put under one is not found under the
	 * other.
	 */
	String GOTO_MSG_NO = "GotoMsgNo";
	String WARNING = "Warning";
	String ATTACHMENT_POSITIONS = "AttachmentPositions";
	String SELECT_FIRST_POSITION = "SelectFirstPosition";
	String SEARCH_PATTERN = "SearchPattern";
	String SEARCH_MODE = "SearchMode";
    String FORCE_ONLINE_MODE = "ForceOnlineMode";
    String CONNECTION_MODE_ON_WIFI = "ConnectionModeOnWifi";
	String OPEN_MESSAGE = "OpenMessage";
	String COMPOSE_ATTACHMENTS = "ComposeAttachments";
	String FOLDERS_TO_SHOW = "FoldersToShow";
	String HTML_TEXT = "HtmlText";
	String HTML_TEXT_CHARSET = "HtmlTextCharset";
	String PREAMBLE = "Preamble";
	String ERROR = "Error";
	String ROTATED = "Rotated";
	String DOMAIN = "Domain";
	String IS_FLAGGED = "IsFlagged";
	String MESSAGE_WAS_MOVED = "MessageWasMoved";
	String SIZE = "Size";
	String GROUP_NAME = "GroupName";
	String CHECKED_UIDS = "CheckedUids";
	String REPLY_TO = "ReplyTo";
	String FORCE = "Force";
	String HIGHLIGHT_TERMS = "HighlightTerms";
	String DETAILS = "Details";
	String OUTGOING_ID = "OutgoingId";
	String PERSONAL = "Personal";
	String MSG_NO = "MsgNo";
	String MESSAGES_COUNT = "MessagesCount";
	String MODE = "Mode";
	String ACCOUNT_TO_REUSE = "AccountToReuse";
	String IS_DEFAULT_ACCOUNT = "IsDefaultAccount";
	String NAME = "Name";
	String RULES_GROUP = "RulesGroup";
	String CONNECTION_MODE = "ConnectionMode";
	String CHECK_MAIL_INTERVAL = "CheckMailInterval";
	String IS_AUTH_TOKEN = "IsAuthToken";
	String CHAR_SEQUENCE = "CharSequence";
	String ON_NEW_VALUE = "OnNewValue";
	String DESIRED_TO = "DesiredTo";
	String CLEAR_CMDS = "ClearCmds";
	String HIDE_MANUAL_SETUP_BUTTON = "HideManualSetupButton";
	String HIDE_IMPORT_BUTTONS = "HideImportButtons";
	String VOICE_REPLY = "VoiceReply";
	String AUTO_SEND = "AutoSend";
	String CHOICE = "Choice";
	String BAR = "Bar";
	String AUTHORIZATION_URL = "AuthorizationUrl";
	String ACCESS_TOKEN = "AccessToken";
	String ACTIVITY_ARGS_ID = "ActivityArgsId";
	String PERMISSIONS = "Permissions";
	String REQUIRED = "Required";
	String EXPLANATION = "Explanation";
	String PENDING_INTENT_ID = "PendingIntentId";
	String IS_RAW_TEXT_MODE = "IsRawTextMode";
	String MAILING_LIST_KEY = "MailingListKey";
	String NOTES = "Notes";
	String TEXT = "Text";
	String TAB = "Tab";
	String LIST_TYPE = "ListType";
	String COLOR = "Color";
	String BACKGROUND_COLOR = "BackgroundColor";
	String X_MODE = "XMode";
	String SELECTED = "Selected";
	String SECRET_KEYS_MODE = "SecretKeysMode";
	String SIGNATURE_FILE = "SignatureFile";
	String SIGNER = "Signer";
	String SIGNER_INDEX = "SignerIndex";
	String IS_PGP = "IsPgp";
	String GUID = "Guid";
	String SIGNER_USER_ID = "SignerUserId";
	String SIGNER_KEY_ID = "SignerKeyId";
	String ISSUER = "Issuer";
	String SERIAL_NUMBER = "SerialNumber";
	String SUBJECT_KEY_IDENTIFIER = "SubjectKeyIdentifier";
	String SIGNING_DATE = "SigningDate";
	String SHOW_DRAWER = "ShowDrawer";
	String IS_NOTIFICATION = "IsNotification";
	String TEST = "Test";
	String IS_MD = "IsMD";
	String DELETE_OPTIONS = "DeleteOptions";
	String CROUTON = "Crouton";
	String IS_ITEM_CLASSES_TO_HIDE_MODE = "IsItemClassesToHideMode";
	String MESSAGE_ID = "MessageId";
	String POSITION = "Position";
	String ACCOUNT_ID = "AccountId";
	String IDENTITY_ID = "IdentityId";
	/**
	 * This is declared as Object and set by a method call, so it is not a compile-time constant
	 * and cannot serve as a switch case label the way the String keys above can. It is set once,
	 * when the interface is initialised.
	 */
	Object DONT_TALK_TO_SERVER = CreateDontTalkToServer();

	static Object CreateDontTalkToServer() {
		// Returns a string literal, so each call gives the same interned object, and
		// DONT_TALK_TO_SERVER equals "DontTalkToServer" by both equals and ==.
		return "DontTalkToServer";
	}
}
