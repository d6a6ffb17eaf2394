/*
 * Serializes ExportedData to an XML string through a DOM document whose root carries version 2.
 * Each non-null object becomes an element with one child per field that
 * FieldCopier.isCopyableField accepts; each child is named after its field and holds text from
 * toText. Null objects produce no element. Sections follow a fixed order: global preferences,
 * accounts with nested incoming, outgoing and account-prefs elements, rules, groups with nested
 * addresses, bookmarks, quick responses, signatures and crypto settings.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.commons.xml.DomXml;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ActionType;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.MessageAction2;
import com.elmelia.PrintMode;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.folderslist.TabType;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Bookmark;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.templates.QuickResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlExporter {
	/**
	 * Gives the runtime class for a list item, or null for a null item.
	 */
	private Class<?> typeOf(Object obj) {
		return obj == null ? null : obj.getClass();
	}

	/**
	 * Formats by exact type match, so a type not listed here, including a subclass or another
	 * collection class, throws a RuntimeException. A null value gives an empty string before the
	 * type is examined, which also covers a null list item whose type is null. Enums are written
	 * as their numeric codes or values, and Set or HashSet values as entries joined by ';', so a
	 * set holding "a" and "b" becomes "a;b".
	 */
	private String toText(Class<?> type, Object val) {
		String s;
		if (val == null) {
			s = "";
		} else if (type.equals(Date.class)) {
			s = SqlSettings.formatDate((Date) val);
		} else if (type.equals(Set.class)) {
			s = StringUtils.join((Set<String>) val, ";");
		} else if (type.equals(HashSet.class)) {
			s = StringUtils.join((Set<String>) val, ";");
		} else if (type.equals(RuleGroup.class)) {
			s = "" + ((RuleGroup) val).getCode();
		} else if (type.equals(String.class)) {
			s = "" + val;
		} else if (type.equals(int.class)) {
			s = "" + val;
		} else if (type.equals(Integer.class)) {
			s = "" + val;
		} else if (type.equals(boolean.class)) {
			s = "" + val;
		} else if (type.equals(Boolean.class)) {
			s = "" + val;
		} else if (type.equals(ArrayList.class) || type.equals(List.class)) {
			// Each list item is formatted by its own runtime class, and the results are joined
			// with SqlSettings.joinList.
			List list = (List) val;
			List<String> items = CommonHelpers.newArrayList();
			for (Object item : list) {
				items.add(toText(typeOf(item), item));
			}
			s = SqlSettings.joinList(items);
			// A null result from joinList is written the same way as a null value.
			if (s == null) {
				s = "";
			}
		} else if (type.equals(long.class)) {
			s = "" + val;
		} else if (type.equals(ActionType.class)) {
			s = CommonHelpers.stringOf(ActionType.toInteger((ActionType) val));
		} else if (type.equals(CryptoMode.class)) {
			s = "" + ((CryptoMode) val).getValue();
		} else if (type.equals(PrintMode.class)) {
			s = "" + ((PrintMode) val).getValue();
		} else if (type.equals(TabType.class)) {
			s = "" + ((TabType) val).getCode();
		} else if (type.equals(EncryptionAlgorithm.class)) {
			s = "" + ((EncryptionAlgorithm) val).count();
		} else if (type.equals(MessageAction2.class)) {
			s = CommonHelpers.stringOf(MessageAction2.toCode((MessageAction2) val));
		} else {
			throw new RuntimeException("Can't export " + type.getName());
		}

		return s;
	}

	/**
	 * Returns null and appends nothing for a null object, so callers can pass optional members
	 * directly.
	 */
	private Element appendObjectElement(Document doc, Element parent, Object obj, String tag) {
		Element element;
		if (obj == null) {
			element = null;
		} else {
			element = doc.createElement(tag);
			parent.appendChild(element);
			appendFields(doc, element, obj);
		}
		return element;
	}

	private void appendFields(Document doc, Element parent, Object obj) {
		if (obj == null) {
			return;
		}

		// Field order follows Class.getFields, which Java does not guarantee.
		for (Field field : obj.getClass().getFields()) {
			if (!FieldCopier.isCopyableField(field)) {
				continue;
			}

			// The element is appended before the value is read, so every copyable field appears,
			// with empty text when its value is null.
			Element element = doc.createElement(field.getName());
			parent.appendChild(element);

			Object val;
			try {
				val = field.get(obj);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			// Each value passes through AppHelper.replacePackageName, together with its field,
			// before it is formatted.
			val = AppHelper.replacePackageName(field, val);

			// Formatting uses the declared field type, not the value's runtime class.
			String str = toText(field.getType(), val);
			Node node = doc.createTextNode(str);
			element.appendChild(node);
		}
	}

	public String exportToXml(ExportedData exportedData) throws IllegalArgumentException, IllegalStateException,
			IOException, FactoryConfigurationError, ParserConfigurationException {

		Document doc = DomXml.newDocument();

		Element root = doc.createElement("root");
		root.setAttribute("version", "2");
		doc.appendChild(root);

		appendObjectElement(doc, root, exportedData.prefs, "global-prefs");

		for (ExportedAccount account : exportedData.accounts) {
			// Providers and account preferences nest under the account element; a null one simply
			// leaves its element out.
			Element accountElement = appendObjectElement(doc, root, account, "account");
			appendObjectElement(doc, accountElement, account.incoming, "incoming");
			appendObjectElement(doc, accountElement, account.outgoing, "outgoing");
			appendObjectElement(doc, accountElement, account.prefs, "account-prefs");
		}

		for (Rule rule : exportedData.rules) {
			appendObjectElement(doc, root, rule, "rule");
		}

		for (Group group : exportedData.groups) {
			Element groupElement = appendObjectElement(doc, root, group, "group");
			for (Address2 a : group.addresses) {
				appendObjectElement(doc, groupElement, a, "address");
			}
		}

		for (Bookmark b : exportedData.bookmarks) {
			appendObjectElement(doc, root, b, "bookmark");
		}

		for (QuickResponse quickResponse : exportedData.quickResponses) {
			appendObjectElement(doc, root, quickResponse, "quick-response");
		}

		for (AccountSignatureRow signature : exportedData.signatures) {
			appendObjectElement(doc, root, signature, "signature");
		}

		for (CryptoSettingsRow cryptoSettings : exportedData.cryptoSettings) {
			appendObjectElement(doc, root, cryptoSettings, "crypto-settings");
		}

		return DomXml.toXmlString(doc);
	}
}
