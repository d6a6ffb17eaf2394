package com.jalnetor.commons.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks a pull parser to the end of the document and hands each start tag, end tag and text to
 * the subclass.
 */
public abstract class XmlPullHandler {

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				onStartTag(parser);
			} else if (eventType == XmlPullParser.END_TAG) {
				onEndTag(parser);
			} else if (eventType == XmlPullParser.TEXT) {
				onText(parser);
			}
			eventType = parser.next();
		}
	}

	/**
	 * The current start tag's attributes by name.
	 */
	protected Map<String, String> getAttributes(XmlPullParser parser) {
		Map<String, String> attributes = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return attributes;
	}

	protected void onStartTag(XmlPullParser parser) {
	}

	protected void onEndTag(XmlPullParser parser) {
	}

	protected void onText(XmlPullParser parser) {
	}
}
