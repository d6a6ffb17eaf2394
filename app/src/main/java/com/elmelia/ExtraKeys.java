/*
 * Collects the string key constants in one place, plus one key object that is not a constant.
 * Interface fields are implicitly public, static and final. The fields with literal values are
 * compile-time constants, and the compiler copies them into each class that reads them, so a
 * changed value reaches that class only after it is recompiled. Wherever two keys go into one map,
 * their values must differ, or the later entry replaces the earlier one.
 */
package com.elmelia;

/**
 * A class that implements this interface can use the keys unqualified; any other class reads them
 * as ExtraKeys.name.
 */
public interface ExtraKeys {
	/**
	 * Matching happens on the string value, not on the field name. Renaming a field leaves such
	 * matches intact, while editing a string breaks every stored or sent value that used the old
	 * one.
	 */
	String attachmentsKey = "Attachments";

	String contentPathKey = "ContentPath";

	String plainTextKey = "PlainText";
	/**
	 * Each text key has a companion charset key, such as PlainText with PlainTextCharset, and a
	 * reader of the text may need both.
	 */
	String plainTextCharsetKey = "PlainTextCharset";
	String htmlTextKey = "HtmlText";
	String htmlTextCharsetKey = "HtmlTextCharset";
	String preambleKey = "Preamble";
	String errorKey = "Error";
	String rotatedKey = "Rotated";
	String domainKey = "Domain";
	String isFlaggedKey = "IsFlagged";
	String messageWasMovedKey = "MessageWasMoved";
	String sizeKey = "Size";

	String groupNameKey = "GroupName";

	String checkedUidsKey = "CheckedUids";

	String replyToKey = "ReplyTo";
	String forceKey = "Force";

	String highlightTermsKey = "HighlightTerms";

	String detailsKey = "Details";
	String outgoingIdKey = "OutgoingId";
	String personalKey = "Personal";

	String msgNoKey = "MsgNo";

	String messagesCountKey = "MessagesCount";

	String modeKey = "Mode";

	String accountToReuseKey = "AccountToReuse";
	String isDefaultAccountKey = "IsDefaultAccount";

	String messageIdKey = "MessageId";
	String connectionModeOnWifiKey = "ConnectionModeOnWifi";
	String openMessageKey = "OpenMessage";
	String composeAttachmentsKey = "ComposeAttachments";

	String cookieKey = "Cookie";

	String foldersToShowKey = "FoldersToShow";
	String tabKey = "Tab";
	String listTypeKey = "ListType";
	String colorKey = "Color";
	String backgroundColorKey = "BackgroundColor";
	String alarmNameKey = "AlarmName";

	String xModeKey = "XMode";

	String selectedKey = "Selected";

	String secretKeysModeKey = "SecretKeysMode";
	String signatureFileKey = "SignatureFile";

	String signerKey = "Signer";
	String signerIndexKey = "SignerIndex";
	String isPgpKey = "IsPgp";
	String guidKey = "Guid";
	String signerUserIdKey = "SignerUserId";
	String signerKeyIdKey = "SignerKeyId";

	String issuerKey = "Issuer";
	String serialNumberKey = "SerialNumber";
	String subjectKeyIdentifierKey = "SubjectKeyIdentifier";
	String signingDateKey = "SigningDate";

	String nameKey = "Name";

	String rulesGroupKey = "RulesGroup";
	String connectionModeKey = "ConnectionMode";
	String checkMailIntervalKey = "CheckMailInterval";
	String dateKey = "Date";
	String threadIdKey = "ThreadId";
	String inReplyToKey = "InReplyTo";
	String referencesKey = "References";
	String finishOnClickKey = "FinishOnClick";
	String groupByThreadKey = "GroupByThread";
	String allowUpDownKey = "AllowUpDown";
	String callbackIdKey = "CallbackId";
	String sleepModeKey = "SleepMode";
	String uriKey = "Uri";
	String selectedPositionKey = "SelectedPosition";
	String dataKey = "Data";
	String isSplitModeKey = "IsSplitMode";
	String isCreatedForSplitKey = "IsCreatedForSplit";
	String messageIsClosedKey = "MessageIsClosed";
	String gotoMsgNoKey = "GotoMsgNo";
	String warningKey = "Warning";
	String attachmentPositionsKey = "AttachmentPositions";
	String selectFirstPositionKey = "SelectFirstPosition";
	String searchPatternKey = "SearchPattern";
	String searchModeKey = "SearchMode";
	String forceOnlineModeKey = "ForceOnlineMode";
	String positionKey = "Position";
	String accountIdKey = "AccountId";
	String identityIdKey = "IdentityId";
	String emailKey = "Email";
	String uidKey = "Uid";
	String folderIdKey = "FolderId";
	String folderTypeKey = "FolderType";
	String actionKey = "Action";
	String fromKey = "From";
	String toKey = "To";
	String ccKey = "Cc";
	String subjectKey = "Subject";
	String contentBytesKey = "ContentBytes";
	String sessionIdKey = "SessionId";
	String passwordKey = "Password";
	String pathKey = "Path";
	String folderKey = "Folder";
	String protocolKey = "Protocol";
	String resourceIdKey = "ResrouceId";

	String ruleIdKey = "RuleId";
	String titleKey = "Title";
	String uidsKey = "Uids";
	String requestCodeKey = "RequestCode";
	String historyKey = "History";
	String checkedPositionsKey = "CheckedPositions";

	/**
	 * Initialized through a method call, so the value is not a compile-time constant.
	 */
	public static final Object dontTalkToServer = begin$dontTalkToServer();

	/**
	 * Because this is a method call, classes that read dontTalkToServer fetch it at run time
	 * instead of copying it in, so changing the returned string needs no recompilation of readers.
	 */
	static Object begin$dontTalkToServer() {
		return "DontTalkToServer";
	}
}
