/*
 * Builds an ExportedData from an exported settings XML by reflection. onStartTag creates an object
 * for each known container element, onText keeps the latest text, and onEndTag first passes that
 * text to setValue and then attaches finished containers to their parent or to data. setValue
 * picks the open object by a fixed priority and writes the text into its public field named like
 * the closing element. parseValue converts the string according to the field's declared type and,
 * for sets and lists, its type argument. Nesting matters: "account-prefs", "incoming" and
 * "outgoing" must sit inside "account", and "address" inside "group", because their end tags write
 * into the enclosing object; getData returns the result once parsing ends.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.commons.xml.XmlPullHandler;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.folderslist.TabType;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.MessageAction2;
import com.elmelia.PrintMode;
import com.elmelia.ActionType;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.helpers.AppHelper;
import com.elmelia.templates.QuickResponse;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class ExportedDataXmlParser extends XmlPullHandler {

	/**
	 * Holds the most recent text event; it is cleared at every start tag, so an element with no
	 * text passes null.
	 */
	private String text;

	private ExportedAccount account;
	private ProviderSettings incoming;
	private ProviderSettings outgoing;

	private Preferences globalPrefs;
	private AccountPreferences accountPrefs;

	private Rule rule;
	private Group group;
	private Address2 address;

	private Bookmark bookmark;
	private QuickResponse quickResponse;
	private AccountSignatureRow signature;
	private CryptoSettingsRow cryptoSettings;

	private ExportedData data = new ExportedData();

	/**
	 * Converts one string to the given type. For example, int with "42" gives 42, Set with Integer
	 * elements and "1;2" gives {1, 2}, and RuleGroup with "3" goes through RuleGroup.fromCode(3).
	 * Only the Integer, Date, ActionType and MessageAction2 branches map a null value to null. Any
	 * type not listed ends in a RuntimeException.
	 */
	private Object parseValue(Class<?> type, Class<?> elementType, String value) {
		Object v = value;

		if (type.equals(String.class)) {
			v = value;
		} else if (type.equals(boolean.class)) {
			v = Boolean.parseBoolean(value);
		} else if (type.equals(int.class)) {
			v = Integer.parseInt(value);
		} else if (type.equals(Integer.class)) {
			v = value == null ? null : Integer.parseInt(value);
		} else if (type.equals(double.class)) {
			v = Double.parseDouble(value);
		} else if (type.equals(Date.class)) {
			v = value == null ? null : SqlSettings.toDate(Long.parseLong(value));
		} else if (type.equals(HashSet.class) || type.equals(Set.class)) {
			HashSet<?> set = null;
			// Sets are built only for String or Integer elements, split on ";".
			if (elementType.equals(String.class))
				set = new HashSet<String>();
			else if (elementType.equals(Integer.class))
				set = new HashSet<Integer>();
			for (String s : StringUtils.split(value, ";")) {
				if (elementType.equals(String.class)) {
					((HashSet<String>) set).add(s);
				} else if (elementType.equals(Integer.class)) {
					((HashSet<Integer>) set).add(Integer.parseInt(s));
				}
			}
			return set;
		} else if (type.equals(RuleGroup.class)) {
			v = RuleGroup.fromCode(Integer.parseInt(value));
		} else if (type.equals(ArrayList.class) || type.equals(List.class)) {
			// For String elements the split list is returned as is; otherwise each piece is parsed
			// recursively with elementType as the type and no element type of its own.
			List<String> a = SqlSettings.splitList(value);
			if (elementType == String.class) {
				v = a;
			} else {
				List<Object> r = CoreUtils.newArrayList();
				for (String s : a) {
					r.add(parseValue(elementType, null, s));
				}
				return r;
			}
		} else if (type.equals(ActionType.class)) {
			v = value == null ? null : ActionType.fromCode(Integer.parseInt(value));
		} else if (type.equals(long.class)) {
			v = Long.parseLong(value);
		} else if (type.equals(CryptoMode.class)) {
			v = CryptoMode.fromIndex(Integer.parseInt(value));
		} else if (type.equals(PrintMode.class)) {
			v = PrintMode.fromValue(Integer.parseInt(value));
		} else if (type.equals(TabType.class)) {
			v = TabType.fromOrdinal(Integer.parseInt(value));
		} else if (type.equals(EncryptionAlgorithm.class)) {
			v = EncryptionAlgorithm.fromValue(Integer.parseInt(value));
		} else if (type.equals(MessageAction2.class)) {
			v = value == null ? null : MessageAction2.fromCode(Integer.parseInt(value));
		} else {
			throw new RuntimeException("Unexpected " + type.getName());
		}

		return v;
	}

	private Object parseField(Field f, String text) {
		return parseValue(f.getType(), getElementType(f), text);
	}

	/**
	 * Looks the field up with getField, so only public fields are reachable. A missing field is
	 * reported through Track.it and skipped, which lets elements that are not fields, including
	 * container tags, pass without error.
	 */
	private void setField(String name, Object object, String value) {
		Class<?> class1 = object.getClass();
		Field field = null;
		try {
			field = class1.getField(name);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			Track.it(e);
		}

		if (field == null) {
			return;
		}

		// The raw text goes through AppHelper.unmaskPackageName with the target field before
		// conversion.
		Object v = parseField(field, AppHelper.unmaskPackageName(field, value));
		try {
			field.set(object, v);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Order decides which open object receives the value. Rule comes first, so a "group" inside a
	 * rule sets the rule's field. Address comes before group, and incoming, outgoing and
	 * accountPrefs come before account. When nothing is open, the value is dropped.
	 */
	private void setValue(String name, String text2) {
		if (rule != null) {
			setField(name, rule, text2);
		} else if (address != null) {
			setField(name, address, text2);
		} else if (group != null) {
			setField(name, group, text2);
		} else if (incoming != null) {
			setField(name, incoming, text2);
		} else if (outgoing != null) {
			setField(name, outgoing, text2);
		} else if (accountPrefs != null) {
			setField(name, accountPrefs, text2);
		} else if (account != null) {
			setField(name, account, text2);
		} else if (globalPrefs != null) {
			setField(name, globalPrefs, text2);
		} else if (bookmark != null) {
			setField(name, bookmark, text2);
		} else if (quickResponse != null) {
			setField(name, quickResponse, text2);
		} else if (signature != null) {
			setField(name, signature, text2);
		} else if (cryptoSettings != null) {
			setField(name, cryptoSettings, text2);
		}

	}

	@Override
	protected void onStartTag(XmlPullParser xpp) {
		String name = xpp.getName();
		text = null;

		if (name.equals("global-prefs")) {
			globalPrefs = new Preferences();
		} else if (name.equals("account-prefs")) {
			accountPrefs = new AccountPreferences();
		} else if (name.equals("account")) {
			account = new ExportedAccount();
		} else if (name.equals("incoming")) {
			incoming = new ProviderSettings();
		} else if (name.equals("outgoing")) {
			outgoing = new ProviderSettings();
		} else if (name.equals("rule")) {
			rule = new Rule();
			// The days collection is emptied right after construction, so the rule holds only the
			// days the file supplies.
			rule.days.clear();
		} else if (name.equals("group")) {
			// A "group" inside a rule is a rule field, not an address-book group, so no Group is
			// created there.
			if (rule == null)
				group = new Group();
		} else if (name.equals("bookmark")) {
			bookmark = new Bookmark();
		} else if (name.equals("quick-response")) {
			quickResponse = new QuickResponse();
		} else if (name.equals("signature")) {
			signature = new AccountSignatureRow();
		} else if (name.equals("address")) {
			address = new Address2();
		} else if (name.equals("crypto-settings")) {
			cryptoSettings = new CryptoSettingsRow();
		}

	}

	@Override
	protected void onText(XmlPullParser xpp) {
		text = xpp.getText();
	}

	@Override
	protected void onEndTag(XmlPullParser xpp) {
		String name = xpp.getName();

		// This is where leaf values are stored; it runs before any container closed by the same
		// tag is detached.
		setValue(name, text);

		if (name.equals("global-prefs")) {
			data.prefs = globalPrefs;
			globalPrefs = null;
		} else if (name.equals("account-prefs")) {
			account.prefs = accountPrefs;
			accountPrefs = null;
		} else if (name.equals("account")) {
			data.accounts.add(account);
			account = null;
		} else if (name.equals("incoming")) {
			account.incoming = incoming;
			incoming = null;
		} else if (name.equals("outgoing")) {
			account.outgoing = outgoing;
			outgoing = null;
		} else if (name.equals("rule")) {
			data.rules.add(rule);
			rule = null;
		} else if (name.equals("group")) {
			// group is null when the tag belonged to a rule, so nothing is added in that case.
			if (group != null) {
				data.groups.add(group);
				group = null;
			}
		} else if (name.equals("bookmark")) {
			data.bookmarks.add(bookmark);
			bookmark = null;
		} else if (name.equals("quick-response")) {
			data.quickResponses.add(quickResponse);
			quickResponse = null;
		} else if (name.equals("signature")) {
			data.signatures.add(signature);
			signature = null;
		} else if (name.equals("address")) {
			group.addresses.add(address);
			address = null;
		} else if (name.equals("crypto-settings")) {
			data.cryptoSettings.add(cryptoSettings);
			cryptoSettings = null;
		}
	}

	public ExportedData getData() {
		return data;
	}

	/**
	 * Returns the first type argument of a generic field, for example Integer for a Set of
	 * Integer, or null when the field type is not parameterized.
	 */
	public Class<?> getElementType(Field f) {
		Type t = f.getGenericType();
		if (!(t instanceof ParameterizedType)) {
			return null;
		}
		return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
	}

}
