/*
 * Holds one parsed XML element: its name parts, attributes, trimmed text and ordered children. It
 * can also find direct children by local name.
 */
package com.elmelia.exchange.dav;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class XmlNode {
	public String namespace;
	public String localName; // name without namespace prefix
	public String qualifiedName; // name including namespace prefix
	public ArrayList<XmlNode> children = new ArrayList<XmlNode>();
	public Attributes attributes;
	public String text;

	/**
	 * Searches direct children only and returns the first match by local name, or null if there is
	 * none.
	 */
	public XmlNode findChild(String localName) {
		for (XmlNode node : this.children) {
			if(node.localName.equals(localName)) {
				return node;
			}
		}
		return null;
	}

	public ArrayList<XmlNode> findChildren(String localName) {
		ArrayList<XmlNode> result = new ArrayList<XmlNode>();
		for (XmlNode node : this.children) {
			if(node.localName.equals(localName)) {
				result.add(node);
			}
		}
		return result;
	}

	@Override
	public String toString() {

		return String.format("%s", this.qualifiedName);
	}
}
