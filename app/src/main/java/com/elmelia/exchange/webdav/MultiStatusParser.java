/*
 * Turns a WebDAV multistatus XML reply into a MultiStatus object while SAX parsing runs. The base
 * class builds the element tree and tracks the path of open elements. startElement here creates
 * the result when the root multistatus opens. onEndElement converts each finished response
 * element, and the repl element, from children already collected. Subclasses can override
 * shouldSkip to drop responses before they are added.
 */
package com.elmelia.exchange.webdav;

import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.MultiStatus;
import com.elmelia.exchange.webdav.model.ReplInfo;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.exchange.webdav.model.ResponseResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiStatusParser extends XmlTreeParser {
	public MultiStatus result;
	private DavRequest currentResponse;

	/**
	 * super must run first so that the path includes the new element. result exists only after a
	 * root multistatus opens, and onEndElement relies on that.
	 */
	@Override
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
		super.startElement(namespaceURI, sName, qName, attrs);

		if (isPath("/multistatus")) {
			result = new MultiStatus();
		}
	}

	/**
	 * Runs before the base class pops the element, so the path still ends at the closing element
	 * and all of its children are complete.
	 */
	@Override
	protected void onEndElement(String namespaceURI, String sName, String qName) throws SAXException {
		XmlElement e = currentElement();

		if (isPath("/multistatus/response")) {
			currentResponse = parseResponse(e);
			if (!shouldSkip(currentResponse)) {
				result.responses.add(currentResponse);
			}
		} else if (isPath("/multistatus/repl")) {
			result.repl = parseBlob(e);
		}
	}

	private ReplInfo parseBlob(XmlElement e) {
		ReplInfo ri = new ReplInfo();

		for (XmlElement x : e.children) {
			if (x.localName.equals("collblob")) {
				ri.collBlob = x.text;
			}
		}

		return ri;
	}

	/**
	 * Children are mapped by local name: href to url, status to href, propstat to response and
	 * changetype to method. Other children are ignored, and a repeated child overwrites the
	 * earlier value.
	 */
	private DavRequest parseResponse(XmlElement e) {
		currentResponse = new DavRequest();

		for (XmlElement x : e.children) {
			if (x.localName.equals("href")) {
				currentResponse.url = x.text;
			} else if (x.localName.equals("status")) {
				currentResponse.href = x.text;
			} else if (x.localName.equals("propstat")) {
				currentResponse.response = parsePropStat(x);
			} else if (x.localName.equals("changetype")) {
				currentResponse.method = x.text;
			}
		}

		return currentResponse;
	}

	private ResponseResult parsePropStat(XmlElement e) {
		ResponseResult result = new ResponseResult();

		for (XmlElement x : e.children) {
			if (x.localName.equals("prop")) {
				result.properties = parseProps(x);
			} else if (x.localName.equals("status")) {
				result.status = x.text;
			}
		}

		return result;
	}

	/**
	 * Each child of prop becomes an entry from local name to text; when a name repeats, the last
	 * value is kept.
	 */
	private ResponseProperties parseProps(XmlElement e) {
		ResponseProperties prop = new ResponseProperties();

		for (XmlElement x : e.children) {
			prop.properties.put(x.localName, x.text);
		}

		return prop;
	}

	public boolean shouldSkip(DavRequest currentResponse) {
		return false;
	}
}
