/*
 * Turns a WebDAV multistatus document into a MultiStatus model while the tree handler builds
 * nodes. The MultiStatus is created when the root element opens. Each time a response or repl
 * element directly under it closes, its fully built node is converted into an ExchangeItem or a
 * CollectionBlob. isIgnored() is the hook that decides whether an item is dropped, and here it
 * keeps every item.
 */
package com.elmelia.exchange.dav;

import com.elmelia.exchange.dav.model.CollectionBlob;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.MultiStatus;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.exchange.dav.model.ResponseEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultistatusParser extends XmlTreeHandler {
	public MultiStatus multiStatus;

	/**
	 * Overwritten by each parseResponse call, so it only holds the response being built.
	 */
	private ExchangeItem currentResponse;

	private CollectionBlob parseCollectionBlob(XmlNode root) {
		CollectionBlob collectionBlob = new CollectionBlob();

		// If there are several collblob children, the text of the last one wins.
		for (XmlNode repl : root.children) {
			if (repl.localName.equals("collblob")) {
				collectionBlob.value = repl.text;
			}
		}

		return collectionBlob;
	}

	private ExchangeItem parseResponse(XmlNode root) {
		currentResponse = new ExchangeItem();

		for (XmlNode response : root.children) {
			if (response.localName.equals("href")) {
				currentResponse.href = response.text;
			} else if (response.localName.equals("status")) {
				currentResponse.status = response.text;
			} else if (response.localName.equals("propstat")) {
				// Only one propstat is kept, so a later propstat child replaces an earlier one.
				currentResponse.propStat = parsePropStat(response);
			} else if (response.localName.equals("changetype")) {
				currentResponse.changeType = response.text;
			}
		}

		return currentResponse;
	}

	private ResponseEntry parsePropStat(XmlNode root) {
		ResponseEntry propStat = new ResponseEntry();

		for (XmlNode propstatNode : root.children) {
			if (propstatNode.localName.equals("prop")) {
				propStat.props = parseProps(propstatNode);
			} else if (propstatNode.localName.equals("status")) {
				propStat.status = propstatNode.text;
			}
		}

		return propStat;
	}

	private PropertyBag parseProps(XmlNode root) {
		PropertyBag properties = new PropertyBag();

		for (XmlNode prop : root.children) {
			// Properties are keyed by local name only, so same-named properties from different
			// namespaces overwrite each other.
			properties.values.put(prop.localName, prop.text);
		}

		return properties;
	}

	@Override
	protected void handleEndElement(String uri, String localName, String name) throws SAXException {
		XmlNode currentNode = getCurrentNode();

		// Paths must match exactly, so response elements nested deeper are not picked up here.
		if (matchesPath("/multistatus/response")) {
			currentResponse = parseResponse(currentNode);
			if (!isIgnored(currentResponse)) {
				multiStatus.items.add(currentResponse);
			}
		} else if (matchesPath("/multistatus/repl")) {
			multiStatus.collectionBlob = parseCollectionBlob(currentNode);
		}
	}

	public boolean isIgnored(ExchangeItem exchangeItem) {
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if (matchesPath("/multistatus")) {
			multiStatus = new MultiStatus();
		}
	}

}
