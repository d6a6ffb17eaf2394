/*
 * Turns exported settings into an XML string by reflection. toXml builds a root element marked
 * version 2, then appends global preferences, each account with its incoming, outgoing and account
 * preference sections, rules, groups with their nested addresses, bookmarks and quick responses,
 * in that order. appendSection adds one element per non-null object, and appendFields turns each
 * public field that FieldFilter accepts into a child element whose text comes from valueToString.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateTimeUtils;
import com.jalnetor.commons.xml.XmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageAction;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.crypto.CryptoMode;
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

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportXmlWriter {

	public String toXml(ExportedData d) throws IllegalArgumentException, IllegalStateException, IOException, FactoryConfigurationError,
			ParserConfigurationException {

		Document xmlDocument = XmlUtils.newDocument();
		Element root = xmlDocument.createElement("root");
		root.setAttribute("version", "2");

		xmlDocument.appendChild(root);

		// A null section adds no element, so absent global preferences or an account with null
		// incoming settings simply leave that element out.
		appendSection(xmlDocument, root, d.prefs, "global-prefs");

		for (ExportedAccount account : d.accounts) {

			Element accountElement = appendSection(xmlDocument, root, account, "account");
			appendSection(xmlDocument, accountElement, account.incoming, "incoming");
			appendSection(xmlDocument, accountElement, account.outgoing, "outgoing");
			appendSection(xmlDocument, accountElement, account.prefs, "account-prefs");
		}

		for (Rule rule : d.rules) {
			appendSection(xmlDocument, root, rule, "rule");
		}

		for (Group group : d.groups) {
			Element groupElement = appendSection(xmlDocument, root, group, "group");

			// Addresses are nested inside their group's element rather than placed under root.
			for (Address2 address : group.addresses) {
				appendSection(xmlDocument, groupElement, address, "address");
			}
		}

		for (Bookmark bookmark : d.bookmarks) {
			appendSection(xmlDocument, root, bookmark, "bookmark");
		}

		for (QuickResponse quickResponse : d.quickResponses) {
			appendSection(xmlDocument, root, quickResponse, "quick-response");
		}

		String xml = XmlUtils.toXmlString(xmlDocument);
		return xml;
	}

	/**
	 * Returns the new element so callers can nest child sections in it, or null when section is
	 * null.
	 */
	private Element appendSection(Document xmlDocument, Element parentElement, Object section, String sectionName) {

		Element sectionElement = null;

		if (section == null) {
			sectionElement = null;
		} else {
			sectionElement = xmlDocument.createElement(sectionName);
			parentElement.appendChild(sectionElement);
			appendFields(xmlDocument, sectionElement, section);
		}

		return sectionElement;
	}

	private void appendFields(Document xmlDocument, Element sectionElement, Object section) {

		if (section == null) {
			return;
		}

		// getFields returns public fields, inherited ones included, in an order the JDK does not
		// guarantee, so child element order may vary between runs.
		Field[] fields = section.getClass().getFields();

		for (Field field : fields) {

			if (!FieldFilter.isExportable(field)) {
				continue;
			}

			// The element is named after the Java field, so renaming a public field changes the
			// XML tag written for it.
			Element fieldElement = xmlDocument.createElement(field.getName());
			sectionElement.appendChild(fieldElement);

			Object value;
			try {
				value = field.get(section);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			String valueStr = valueToString(field.getType(), value);

			fieldElement.appendChild(xmlDocument.createTextNode(valueStr));
		}
	}

	/**
	 * Picks a format by the field's declared type compared for exact equality, so a field declared
	 * as, say, LinkedList or Set matches no branch and the whole export fails with a
	 * RuntimeException. Null becomes an empty string, RuleGroup and CryptoMode are written as
	 * their code, and a HashSet holding "a" and "b" is joined as "a;b" in set iteration order.
	 */
	private String valueToString(Class<?> fieldClass, Object s) {

		String result;

		if (s == null) {
			result = "";
		} else if (fieldClass.equals(Date.class)) {
			result = DateTimeUtils.formatDate((Date) s);
		} else if (fieldClass.equals(HashSet.class)) {
			result = StringUtils.join((HashSet<String>) s, ";");
		} else if (fieldClass.equals(RuleGroup.class)) {
			result = "" + ((RuleGroup) s).getCode();
		} else if (fieldClass.equals(String.class)) {
			result = "" + (String) s;
		} else if (fieldClass.equals(int.class)) {
			result = "" + s;
		} else if (fieldClass.equals(Integer.class)) {
			result = "" + s;
		} else if (fieldClass.equals(boolean.class)) {
			result = "" + s;
		} else if (fieldClass.equals(Boolean.class)) {
			result = "" + s;
		} else if (fieldClass.equals(ArrayList.class) || fieldClass.equals(List.class)) {
			result = DateTimeUtils.formatList((List<String>) s);
			// A null from formatList becomes an empty string so the text node is never built from
			// null.
			if (result == null) {
				result = "";
			}
		} else if (fieldClass.equals(MessageAction.class)) {
			result = CollectionUtils.asString(MessageAction.toValue((MessageAction) s));
		} else if (fieldClass.equals(long.class)) {
			result = "" + s;
		} else if (fieldClass.equals(CryptoMode.class)) {
			result = "" + ((CryptoMode) s).getCode();
		} else {
			throw new RuntimeException("Can't export " + fieldClass.getName());
		}

		return result;
	}
}
