/*
 * Builds an ExportedData from an XML export through pull-parser callbacks. A start tag for a known
 * container creates a fresh object in its "current" slot. Text is remembered, and at each end tag
 * it is assigned by reflection to the public field named by the tag, on the innermost open object.
 * Closing a container attaches its object to its parent or to exportedData and clears the slot.
 * Call getExportedData after parsing is done.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.xml.XmlPullHandler;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.templates.QuickResponse;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlImportHandler extends XmlPullHandler {

	private ExportedData exportedData = new ExportedData();

	private ExportedAccount currentAccount;
	private ProviderSettings incomingSettings;
	private ProviderSettings outgoingSettings;
	private Preferences globalPrefs;
	private AccountPreferences accountPrefs;
	private Rule currentRule;
	private Group currentGroup;
	private Address2 currentAddress;
	private Bookmark currentBookmark;

	private String currentText;
	private QuickResponse currentQuickResponse;

	@Override
	protected void onStartTag(XmlPullParser parser) {
		String name = parser.getName();
		// Text is cleared at each start tag, so an empty element such as an empty name tag yields
		// null instead of the previous element's text.
		currentText = null;
		if (name.equals("global-prefs")) {
			globalPrefs = new Preferences();
		} else if (name.equals("account-prefs")) {
			accountPrefs = new AccountPreferences();
		} else if (name.equals("account")) {
			currentAccount = new ExportedAccount();
		} else if (name.equals("incoming")) {
			incomingSettings = new ProviderSettings();
		} else if (name.equals("outgoing")) {
			outgoingSettings = new ProviderSettings();
		} else if (name.equals("rule")) {
			currentRule = new Rule();
			// Clearing the days makes a rule whose export has no days element end up with an empty
			// set, not whatever the Rule constructor put there.
			currentRule.days.clear();
		} else if (name.equals("group")) {
			// Inside a rule, "group" is a field of the rule.
			if (currentRule == null) {
				currentGroup = new Group();
			}
		} else if (name.equals("bookmark")) {
			currentBookmark = new Bookmark();
		} else if (name.equals("quick-response")) {
			currentQuickResponse = new QuickResponse();
		} else if (name.equals("address")) {
			currentAddress = new Address2();
		}
	}

	@Override
	protected void onEndTag(XmlPullParser parser) {
		String name = parser.getName();
		String value = currentText;

		// Text is applied before a closing container is handled. A container's own tag name is
		// normally not a field of the open object, so setFieldValue ignores it.
		applyText(name, value);

		if (name.equals("global-prefs")) {
			exportedData.prefs = globalPrefs;
			globalPrefs = null;
		} else if (name.equals("account-prefs")) {
			currentAccount.prefs = accountPrefs;
			accountPrefs = null;
		} else if (name.equals("account")) {
			exportedData.accounts.add(currentAccount);
			currentAccount = null;
		} else if (name.equals("incoming")) {
			currentAccount.incoming = incomingSettings;
			incomingSettings = null;
		} else if (name.equals("outgoing")) {
			currentAccount.outgoing = outgoingSettings;
			outgoingSettings = null;
		} else if (name.equals("rule")) {
			exportedData.rules.add(currentRule);
			currentRule = null;
		} else if (name.equals("group")) {
			// Inside a rule, "group" is a field of the rule.
			if (currentGroup != null) {
				exportedData.groups.add(currentGroup);
				currentGroup = null;
			}
		} else if (name.equals("bookmark")) {
			exportedData.bookmarks.add(currentBookmark);
			currentBookmark = null;
		} else if (name.equals("quick-response")) {
			exportedData.quickResponses.add(currentQuickResponse);
			currentQuickResponse = null;
		} else if (name.equals("address")) {
			// Addresses are attached to the group that is still open, so they must appear inside a
			// group element.
			currentGroup.addresses.add(currentAddress);
			currentAddress = null;
		}
	}

	@Override
	protected void onText(XmlPullParser parser) {
		String text = parser.getText();
		currentText = text;
	}

	/**
	 * The order of checks picks the innermost open object. A rule comes before everything, so a
	 * group tag inside a rule sets the rule's field. Settings and account preferences come before
	 * the account, so a field inside an incoming element goes to incomingSettings and not to the
	 * account.
	 */
	private void applyText(String name, String text) {
		if (currentRule != null) {
			setFieldValue(name, currentRule, text);
		} else if (currentAddress != null) {
			setFieldValue(name, currentAddress, text);
		} else if (currentGroup != null) {
			setFieldValue(name, currentGroup, text);
		} else if (incomingSettings != null) {
			setFieldValue(name, incomingSettings, text);
		} else if (outgoingSettings != null) {
			setFieldValue(name, outgoingSettings, text);
		} else if (accountPrefs != null) {
			setFieldValue(name, accountPrefs, text);
		} else if (currentAccount != null) {
			setFieldValue(name, currentAccount, text);
		} else if (globalPrefs != null) {
			setFieldValue(name, globalPrefs, text);
		} else if (currentBookmark != null) {
			setFieldValue(name, currentBookmark, text);
		} else if (currentQuickResponse != null) {
			setFieldValue(name, currentQuickResponse, text);
		}
	}

	/**
	 * getField finds only public fields, inherited ones included. A missing field is logged
	 * through Track.it and skipped. Reflection failures are rethrown as RuntimeException and abort
	 * the parse.
	 */
	private void setFieldValue(String fieldName, Object instance, String text) {
		Class<?> objectType = instance.getClass();
		Field field = null;
		try {
			field = objectType.getField(fieldName);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			Track.it(e);
		}
		if (field == null) {
			// Ignore unknown fields.
			return;
		}

		Object value = parseFieldValue(field, text);

		try {
			field.set(instance, value);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text is converted by the field's declared type. Null text, from an empty element, gives
	 * null for String, Integer and Date, and false for boolean, because Boolean.parseBoolean
	 * returns false for null. Dates are epoch milliseconds passed to DbUtils.longToDate. Any type
	 * not listed throws.
	 */
	private Object parseFieldValue(Field field, String valueText) {
		Object value = null;
		final Class<?> fieldType = field.getType();

		if (fieldType.equals(String.class)) {
			value = valueText;
		} else if (fieldType.equals(boolean.class)) {
			value = Boolean.parseBoolean(valueText);
		} else if (fieldType.equals(int.class)) {
			value = Integer.parseInt(valueText);
		} else if (fieldType.equals(Integer.class)) {
			if (valueText != null) {
				value = Integer.parseInt(valueText);
			}
		} else if (fieldType.equals(double.class)) {
			value = Double.parseDouble(valueText);
		} else if (fieldType.equals(Date.class)) {
			if (valueText != null) {
				long milliseconds = Long.parseLong(valueText);
				value = DbUtils.longToDate(milliseconds);
			}
		} else if (fieldType.equals(HashSet.class)) {
			// The set's element type comes from the field's generic declaration. For example,
			// "1;3;5" becomes {1, 3, 5} for a HashSet<Integer> field.
			Type genericType = field.getGenericType();
			ParameterizedType type = (ParameterizedType) genericType;
			Type itemType = type.getActualTypeArguments()[0];
			Class<?> itemClass = ((Class<?>) itemType);

			HashSet<Object> values = null;
			if (itemClass.equals(String.class)) {
				values = new HashSet<Object>();
				value = values;
			} else if (itemClass.equals(Integer.class)) {
				values = new HashSet<Object>();
				value = values;
			}

			String[] parts = StringUtils.split(valueText, ";");
			for (String part : parts) {
				if (itemClass.equals(String.class)) {
					values.add(part);
				} else if (itemClass.equals(Integer.class)) {
					values.add(Integer.parseInt(part));
				}
			}
		} else if (fieldType.equals(RuleGroup.class)) {
			// Rule groups are stored as integer codes and mapped back with RuleGroup.fromCode.
			value = RuleGroup.fromCode(Integer.parseInt(valueText));
		} else if (fieldType.equals(ArrayList.class) || fieldType.equals(List.class)) {
			value = DbUtils.splitList(valueText);
		} else {
			throw new RuntimeException("Unexpected " + fieldType.getName());
		}
		return value;
	}

	public ExportedData getExportedData() {
		return exportedData;
	}
}
