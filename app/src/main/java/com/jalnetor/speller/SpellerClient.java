/*
 * Performs a blocking network round trip, so callers such as SpellCheckController run it off the
 * UI thread. checkSpellingInLanguage serializes the request document, writes it as the request
 * body, then reads the reply through SpellResponseParser. XML, network and parser-configuration
 * errors propagate as checked exceptions.
 */
package com.jalnetor.speller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import com.jalnetor.commons.xml.DomXml;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends the XML request built by SpellerNative to the spell server that the "speller.url" setting
 * names (without it the check fails with an IOException) and parses the reply into SpellResult items.
 */
public class SpellerClient {

	public static List<SpellResult> checkSpelling(Context context, String text) throws IOException, XmlPullParserException, ParserConfigurationException {
		// A null language makes the request use English.
		return checkSpellingInLanguage(context, text, null);
	}

	public static List<SpellResult> checkSpellingInLanguage(Context context, String text, String language) throws IOException, XmlPullParserException, ParserConfigurationException {
		String request = buildRequestBody(context, text);

		String address = System.getProperty("speller.url");
		if (address == null)
			throw new IOException("speller.url is not set");
		URL url;
		// Without a language the query asks for lang=en and hl=en; otherwise only lang is sent,
		// with the value appended as given.
		if (language == null)
			url = new URL(address + "?lang=en&hl=en");
		else
			url = new URL(address + "?lang=" + language);

		URLConnection connection = url.openConnection();
		// Enabling output lets the request body be written. The writer is closed before
		// getInputStream, which completes the request and returns the reply.
		connection.setDoOutput(true);
		OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
		try {
			wr.write(request.toString());
		} finally {
			wr.close();
		}

		InputStream response = connection.getInputStream();
		try {
			return parseResponse(response);
		} finally {
			response.close();
		}
	}

	private static List<SpellResult> parseResponse(InputStream response) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		// A null encoding lets the pull parser detect the charset from the stream itself.
		parser.setInput(response, null);

		SpellResponseParser spellXml = new SpellResponseParser();
		spellXml.parse(parser);

		return spellXml.getSuggestions();
	}

	private static String buildRequestBody(Context context, String text) throws FactoryConfigurationError, ParserConfigurationException, IOException {
		Document d = createRequest(context, text);
		return DomXml.toXmlString(d);
	}

	private static Document createRequest(Context context, String text) throws FactoryConfigurationError, ParserConfigurationException {
		return SpellerNative.createRequestNative(context, text);
	}

}
