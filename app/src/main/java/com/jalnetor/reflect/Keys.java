/*
 * Holds string keys as interface constants, each spelled as its constant's name in lower camel
 * case, so SANE_NO_REPLIES is "saneNoReplies"; no two constants share a value, and new keys should
 * keep both rules. Interface fields are implicitly public, static and final, and these literals
 * are compile-time constants copied into each class that reads them, so a changed value reaches a
 * caller only once that caller is recompiled.
 */
package com.jalnetor.reflect;

public interface Keys {

	String FEATURE = "feature";
	String ENABLED = "enabled";
	String SOMEDAY = "someday";
	String UNSUBSCRIBE = "unsubscribe";
	String DESCRIPTION = "description";
	String SANE_NO_REPLIES = "saneNoReplies";
	String SANE_ARCHIVE = "saneArchive";
	String SANE_NO_SPAM = "saneNoSpam";

	String CAN_MOVE_TO = "canMoveTo";

	String LOGIN_ID = "loginId";

	String URL = "url";

	String ACCOUNT_SIGNATURE_ID = "accountSignatureId";

	String TEXT = "text";

	String GET_ATTRIBUTE_BOOLEAN_VALUE = "getAttributeBooleanValue";
	String GET_ATTRIBUTE_RESOURCE_VALUE = "getAttributeResourceValue";
	String GET_ATTRIBUTE_INT_VALUE = "getAttributeIntValue";
	String GET_ATTRIBUTE_UNSIGNED_INT_VALUE = "getAttributeUnsignedIntValue";
	String GET_ATTRIBUTE_FLOAT_VALUE = "getAttributeFloatValue";
	String GET_ATTRIBUTE_NAME = "getAttributeName";
	String GET_ATTRIBUTE_VALUE = "getAttributeValue";
	String GET_ATTRIBUTE_NAME_RESOURCE = "getAttributeNameResource";
	String GET_ATTRIBUTE_LIST_VALUE = "getAttributeListValue";

	String STYLE = "style";
	/**
	 * "class" is a Java keyword, so it can be this value but not an identifier, which is why the
	 * constant is spelled CLASS.
	 */
	String CLASS = "class";
	String INTEGRATE_WITH_TESLA_UNREAD = "integrateWithTeslaUnread";
	String INTEGRATE_WITH_APEX_LAUNCHER = "integrateWithApexLauncher";
	String INTEGRATE_WITH_LIGHT_FLOW = "integrateWithLightFlow";
	String INTEGRATE_WITH_SHORTCUT_BADGE = "integrateWithShortcutBadge";

	String EMAIL = "email";
	String PATH = "path";
	String UID = "uid";

	String RENDERED = "rendered";
	String PRELOADED = "preloaded";
	String ONLINE = "online";
	String OFFLINE = "offline";
	String ID = "id";
	String SYMBOL = "symbol";
	String ORDERING = "ordering";
	String NAME = "name";
	String CATEGORY_ID = "categoryId";
	String SENDER = "sender";
	String EVENT = "event";

	String DOMAIN = "domain";

	String COUNT = "count";

	String MESSAGE_ID = "messageId";

	String MESSAGE = "message";

	String ALSO_CLEAR_OLDER = "alsoClearOlder";

	String ALLOCATED_MESSAGE_ID = "allocatedMessageId";

	String MOVE_BETWEEN_ACCOUNTS = "moveBetweenAccounts";

	String MAILBOXES = "mailboxes";
}
