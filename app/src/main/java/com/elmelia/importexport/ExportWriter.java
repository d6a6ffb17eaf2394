/*
 * Serializes ExportedData into an XML string by reflection. toXml creates a root element with
 * version 2, then one child section per object: global preferences, each account with nested
 * incoming, outgoing and account-prefs sections, rules, groups with nested address sections,
 * bookmarks and quick responses. appendSection creates and attaches each element, and appendFields
 * fills it with one child element per copyable public field, whose text comes from formatValue.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.xml.DomXml;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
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
import org.w3c.dom.Text;

public class ExportWriter {
	public String toXml(ExportedData exportData) throws IllegalArgumentException, IllegalStateException, IOException, FactoryConfigurationError, ParserConfigurationException {
		Document document = DomXml.newDocument();
		Element root = document.createElement("root");
		root.setAttribute("version", "2");
		document.appendChild(root);

		appendSection(document, root, exportData.prefs, "global-prefs");

		for (ExportedAccount a : exportData.accounts) {
			Element accountSection = appendSection(document, root, a, "account");
			appendSection(document, accountSection, a.incoming, "incoming");
			appendSection(document, accountSection, a.outgoing, "outgoing");
			appendSection(document, accountSection, a.prefs, "account-prefs");
		}

		for (Rule r : exportData.rules)
			appendSection(document, root, r, "rule");

		for (Group g : exportData.groups) {
			Element groupSection = appendSection(document, root, g, "group");
			for (Address2 e : g.addresses)
				appendSection(document, groupSection, e, "address");
		}

		for (Bookmark b : exportData.bookmarks)
			appendSection(document, root, b, "bookmark");

		for (QuickResponse r : exportData.quickResponses)
			appendSection(document, root, r, "quick-response");

		return DomXml.toXmlString(document);
	}

	/**
	 * A null entity, such as an account without outgoing settings, adds nothing and returns null.
	 */
	private Element appendSection(Document document, Element root, Object entity, String name) {
		Element section;
		if (entity == null) {
			section = null;
		} else {
			section = document.createElement(name);
			root.appendChild(section);
			appendFields(document, section, entity);
		}
		return section;
	}

	private void appendFields(Document document, Element section, Object entity) {
		if (entity == null)
			return;

		// getFields returns public fields, inherited ones included, in an order Java does not
		// guarantee, so the order of child elements may vary.
		for (Field f : entity.getClass().getFields()) {
			if (!FieldCopier.isCopyableField(f))
				continue;

			Element field = document.createElement(f.getName());
			section.appendChild(field);

			Object value;
			try {
				// An access failure becomes an unchecked exception and ends the whole export.
				value = f.get(entity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			String s = formatValue(f.getType(), value);
			Text fieldValue = document.createTextNode(s);
			field.appendChild(fieldValue);
		}
	}

	@SuppressWarnings("unchecked")
	private String formatValue(Class<?> type, Object value) {
		String s;
		if (value == null) {
			s = "";
		} else if (type.equals(Date.class)) {
			s = DbUtils.dateToString((Date) value);
		} else if (type.equals(HashSet.class)) {
			// The set {"a", "b"} becomes "a;b", in the set's iteration order; the cast assumes
			// string elements.
			s = StringUtils.join((HashSet<String>) value, ";");
		} else if (type.equals(RuleGroup.class)) {
			// Rule groups are written as their code.
			s = "" + ((RuleGroup) value).getCode();
		} else if (type.equals(String.class)) {
			s = "" + value;
		} else if (type.equals(int.class)) {
			s = "" + value;
		} else if (type.equals(Integer.class)) {
			s = "" + value;
		} else if (type.equals(boolean.class)) {
			s = "" + value;
		} else if (type.equals(Boolean.class)) {
			s = "" + value;
		} else if (type.equals(ArrayList.class) || type.equals(List.class)) {
			// A null join result is written as empty text.
			s = DbUtils.joinList((List<String>) value);
			if (s == null) {
				s = "";
			}
		} else {
			throw new RuntimeException("Can't export " + type.getName());
		}
		return s;
	}
}
