/*
 * Turns settings XML back into ExportedData: parse encodes the string as UTF-8 bytes, wraps them
 * in a stream for a fresh XmlPullParser, and lets ExportedDataParser walk the document before
 * returning its result.
 */
package com.elmelia.importexport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlImporter {

	public ExportedData parse(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = createStringParser(xml);

		ExportedDataParser d = new ExportedDataParser();
		d.processDocument(parser);

		ExportedData result = d.getResult();
		return result;
	}

	public static XmlPullParser createStringParser(String xml) throws UnsupportedEncodingException, XmlPullParserException {
		String encoding = "utf-8";
		// Encoding to UTF-8 here matches the UTF-8 that createParser tells the parser to read, so
		// non-ASCII text comes back unchanged; a null string fails here with a
		// NullPointerException.
		byte[] bytes = xml.getBytes(encoding);
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		XmlPullParser xpp = createParser(stream);
		return xpp;
	}

	public static XmlPullParser createParser(InputStream stream) throws UnsupportedEncodingException, XmlPullParserException {
		String encoding = "utf-8";
		// A new factory and parser are created on every call, so no parser is shared between
		// imports.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(stream, encoding);
		return xpp;
	}

}
