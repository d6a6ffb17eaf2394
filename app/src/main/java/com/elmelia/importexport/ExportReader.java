/*
 * Parses exported settings XML into ExportedData. parse encodes the text as UTF-8 bytes, wraps
 * them in a pull parser that is also told to read UTF-8, and lets XmlImportHandler walk it; the
 * handler's collected data is the result. The static helpers can also build a parser over any
 * input stream, which must then hold UTF-8 text.
 */
package com.elmelia.importexport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExportReader {

	public ExportedData parse(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = createParserFromText(xml);

		XmlImportHandler h = new XmlImportHandler();
		h.parse(parser);

		return h.getExportedData();
	}

	public static XmlPullParser createParserFromText(String text) throws UnsupportedEncodingException, XmlPullParserException {
		return createParser(new ByteArrayInputStream(text.getBytes("utf-8")));
	}

	public static XmlPullParser createParser(InputStream input) throws UnsupportedEncodingException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(input, "utf-8");
		return parser;
	}
}
