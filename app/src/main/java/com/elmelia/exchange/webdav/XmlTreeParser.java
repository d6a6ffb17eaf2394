/*
 * A SAX handler that builds an in-memory tree of XmlNode objects and keeps a slash-separated path
 * of the local names of the open elements, so subclasses can react to elements by position through
 * isPath and onEndElement. A stack holds the open nodes. Each start tag adds its node to the
 * parent's children. Each end tag assigns the collected text, calls the hook and then pops the
 * node.
 */
package com.elmelia.exchange.webdav;

import com.elmelia.exchange.dav.XmlNode;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTreeParser extends DefaultHandler {
	public XmlNode root;
	private XmlNode current;

	/**
	 * Cleared only at end tags, not at start tags.
	 */
	private final StringBuilder textBuffer = new StringBuilder();
	private ArrayList<XmlNode> stack = new ArrayList<XmlNode>();
	private String path = "";

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textBuffer.append(ch, start, length);
	}

	@Override
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
		current = new XmlNode();
		current.namespace = namespaceURI;
		current.localName = sName;
		current.qualifiedName = qName;
		current.attributes = attrs;

		// The first element opened while the stack is empty becomes root.
		if (stack.size() == 0) {
			root = current;
		}

		if (stack.size() != 0) {
			stack.get(stack.size() - 1).children.add(current);
		}
		stack.add(current);
		updatePath();
	}

	@Override
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		// current is reset to the node being closed so that currentElement returns it inside
		// onEndElement.
		current = stack.get(stack.size() - 1);
		current.text = text();
		onEndElement(namespaceURI, sName, qName);
		textBuffer.setLength(0);

		// The pop and the path update come after the hook, so subclasses still see the closing
		// element's path.
		stack.remove(stack.size() - 1);
		updatePath();
	}

	protected void onEndElement(String namespaceURI, String sName, String qName) throws SAXException {
	}

	protected String text() {
		return textBuffer.toString().trim();
	}

	public XmlNode currentElement() {
		return current;
	}

	// Builds "/a/b/c" from the local names of the open elements.
	private void updatePath() {
		StringBuilder sb = new StringBuilder();

		for (XmlNode e : stack) {
			sb.append("/");
			sb.append(e.localName);
		}

		path = sb.toString();
	}

	protected boolean isPath(String value) {
		return path.equals(value);
	}
}
