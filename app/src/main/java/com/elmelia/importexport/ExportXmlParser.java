/*
 * Turns exported XML text into ExportedData using an XmlPullParser that reads UTF-8, then builds
 * signature rows from the per-account signatures.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.preferences.AccountPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExportXmlParser {
	public static XmlPullParser createParser(InputStream stream) throws UnsupportedEncodingException,
			XmlPullParserException {
		XmlPullParserFactory factory;
		XmlPullParser parser;

		factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();
		parser.setInput(stream, "utf-8");

		return parser;
	}

	/**
	 * Encodes the text as UTF-8 bytes so that the stream matches the encoding the parser is told
	 * to use.
	 */
	public static XmlPullParser createParserFromString(String text) throws UnsupportedEncodingException,
			XmlPullParserException {
		byte[] bytes = text.getBytes("utf-8");
		return createParser(new ByteArrayInputStream(bytes));
	}

	public ExportedData parseExport(String text) throws XmlPullParserException, IOException {
		XmlPullParser parser = createParserFromString(text);

		ExportedDataXmlParser xmlExportedData = new ExportedDataXmlParser();
		xmlExportedData.parse(parser);

		ExportedData exportedData = xmlExportedData.getData();

		// adding signature rows
		for (ExportedAccount exportedAccount : exportedData.accounts) {
			AccountPreferences prefs = exportedAccount.prefs;
			if (CommonHelpers.isNotNullOrEmpty(prefs.signature)) {
				AccountSignatureRow row = new AccountSignatureRow();
				row.isDefault = true;
				row.email = exportedAccount.email;
				row.signatureHtml = prefs.signature;
				exportedData.signatures.add(row);
			}
		}

		return exportedData;
	}
}
