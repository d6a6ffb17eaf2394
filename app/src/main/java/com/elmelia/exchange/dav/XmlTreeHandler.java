package com.elmelia.exchange.dav;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds an XmlNode tree from SAX events. It tracks the path of open elements for matchesPath.
 * Subclasses react in handleEndElement.
 */
public class XmlTreeHandler extends DefaultHandler {

	public XmlNode root;

	private XmlNode currentNode; 
	private final StringBuilder text = new StringBuilder();
	private ArrayList<XmlNode> nodeStack = new ArrayList<XmlNode>();

	/*
	 * Path of the currently open elements, e.g. /tag1/tag2
	 */
	private String currentPath = "";

	/*
	 * Join path elements to text based path e.g. /tag1/tag2
	 */
	private void updatePath() {
		StringBuilder path = new StringBuilder();
		for (XmlNode node : nodeStack) {
			path.append("/");
			path.append(node.localName);
		}
		currentPath = path.toString();
	}

	protected String getText() {
		return text.toString().trim();
	}

	/*
	 * Called when an element ends; the current {@link XmlNode} is fully parsed
	 * and the current path still includes it.
	 */
	protected void handleEndElement(String uri, String localName, String name) throws SAXException {

	}

	/**
	 * Exact match of the current path against the given one
	 */
	protected boolean matchesPath(String route) {
		// Paths use local names without prefixes, e.g. D:multistatus/D:response matches
		// "/multistatus/response".
		return this.currentPath.equals(route);
	}

	/**
	 * Gets currentNode {@link XmlNode}
	 * @return the most recently started or ended node
	 */
	public XmlNode getCurrentNode() {

		return currentNode;
	}

	/**
	 * SAXHandler callbacks
	 * <br> Element text may arrive in multiple chunks, so it is accumulated
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		this.currentNode = nodeStack.get( nodeStack.size() - 1 );
		// Set before handleEndElement so the subclass sees the finished node's text.
		this.currentNode.text = getText();

		this.handleEndElement(uri, localName, name);


		text.setLength(0); // clear string data
		nodeStack.remove(nodeStack.size() - 1); // pop the finished node
		updatePath();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

		this.currentNode = new XmlNode();
		this.currentNode.namespace = uri;
		this.currentNode.localName = localName;
		this.currentNode.qualifiedName = name;
		this.currentNode.attributes = attributes;

		// The first element opened becomes root.
		if(nodeStack.size() == 0) { 
			this.root = currentNode;
		}

		if(nodeStack.size() != 0) { // add node to parent
			nodeStack.get( nodeStack.size() - 1 ).children.add(currentNode);
		}

		// Pushed only after being linked to its parent, so the parent lookup above sees the
		// enclosing element.
		nodeStack.add(this.currentNode);
		updatePath();
	}
}
