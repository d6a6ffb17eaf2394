/*
 * Turns a WebDAV multistatus reply into ExchangeItem objects while the SAX parse runs, reading
 * each element from the current XmlNode of XmlTreeHandler. Opening the multistatus root creates a
 * fresh result. Closing each response element parses its children and offers the item to accept,
 * and closing the repl element records its collblob. Subclasses override accept to consume items
 * as they arrive instead of collecting them.
 */
package com.elmelia.exchange.dav;

import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.MultiStatus;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.exchange.dav.model.ReplInfo;
import com.elmelia.exchange.dav.model.ResponseEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiStatusHandler extends XmlTreeHandler {
	public MultiStatus result;
	private ExchangeItem currentResponse;

	/**
	 * Keeps the text of the last collblob child; without one, collBlob stays unset.
	 */
	private ReplInfo parseReplInfo(XmlNode replNode) {
		ReplInfo replInfo = new ReplInfo();
		for (XmlNode child : replNode.children) {
			if (child.localName.equals("collblob")) {
				replInfo.collBlob = child.text;
			}
		}
		return replInfo;
	}

	/**
	 * Children are matched by local name only, so namespace prefixes do not matter and unknown
	 * children are skipped; with several propstat children the last one wins.
	 */
	private ExchangeItem parseResponse(XmlNode responseNode) {
		currentResponse = new ExchangeItem();
		for (XmlNode childInResponse : responseNode.children) {
			if (childInResponse.localName.equals("href")) {
				currentResponse.href = childInResponse.text;
			} else if (childInResponse.localName.equals("status")) {
				currentResponse.status = childInResponse.text;
			} else if (childInResponse.localName.equals("propstat")) {
				currentResponse.propStat = parsePropStat(childInResponse);
			} else if (childInResponse.localName.equals("changetype")) {
				currentResponse.changeType = childInResponse.text;
			}
		}
		return currentResponse;
	}

	private ResponseEntry parsePropStat(XmlNode propStatNode) {
		ResponseEntry propStat = new ResponseEntry();
		for (XmlNode childInPropStat : propStatNode.children) {
			if (childInPropStat.localName.equals("prop")) {
				propStat.props = parseProps(childInPropStat);
			} else if (childInPropStat.localName.equals("status")) {
				propStat.status = childInPropStat.text;
			}
		}
		return propStat;
	}

	/**
	 * Keys each property by its local name, with its text as the value, so two properties that
	 * share a local name in different namespaces leave only the later one.
	 */
	private PropertyBag parseProps(XmlNode props) {
		PropertyBag bag = new PropertyBag();
		for (XmlNode propertyNode : props.children) {
			bag.properties.put(propertyNode.localName, propertyNode.text);
		}
		return bag;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		XmlNode node = getCurrentNode();
		if (matchesPath("/multistatus/response")) {
			currentResponse = parseResponse(node);
			// A true result means a subclass consumed the item, so only items it turned down are
			// stored.
			if (!accept(currentResponse)) {
				result.responses.add(currentResponse);
			}
		} else if (matchesPath("/multistatus/repl")) {
			result.replInfo = parseReplInfo(node);
		}
	}

	/**
	 * The default returns false, which keeps every response in result.responses.
	 */
	public boolean accept(ExchangeItem item) {
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A new MultiStatus per root element means that reusing the handler for another parse
		// replaces the earlier result.
		if (matchesPath("/multistatus")) {
			result = new MultiStatus();
		}
	}
}
