package com.jalnetor.speller;

import android.content.Context;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import com.jalnetor.commons.xml.DomXml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the spell request that SpellerClient posts: a "spellrequest" element holding the text to
 * check in its "text" child.
 */
public class SpellerNative {

	public static Document createRequestNative(Context context, String text) throws FactoryConfigurationError, ParserConfigurationException {
		Document d = DomXml.newDocument();
		Element request = d.createElement("spellrequest");
		d.appendChild(request);
		Element textElement = d.createElement("text");
		request.appendChild(textElement);
		DomXml.appendText(d, textElement, text);
		return d;
	}
}
