/*
 * Builds SpellResult items from the speller's XML reply. The o, l and s attributes of each "c"
 * element give the offset, length and suggestion count. Text events while a suggestion is current
 * supply its tab-separated suggestions and append it to the list that getSuggestions returns.
 */
package com.jalnetor.speller;

import com.jalnetor.commons.xml.XmlPullHandler;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SpellResponseParser extends XmlPullHandler {

	private SpellResult m_currentSuggestion;
	private ArrayList<SpellResult> m_suggestions = new ArrayList<>();

	public List<SpellResult> getSuggestions() {
		return m_suggestions;
	}

	@Override
	protected void onStartTag(XmlPullParser parser) {
		String elementName = parser.getName();

		Map<String, String> attrsMap = getAttributes(parser);

		if (elementName.equals("c")) {
			m_currentSuggestion = null;

			String offsetAttr = attrsMap.get("o");
			String lengthAttr = attrsMap.get("l");
			String suggCountAttr = attrsMap.get("s");

			// A "c" element missing any of the three attributes aborts parsing with a
			// RuntimeException; non-numeric values throw NumberFormatException from parseInt.
			if (offsetAttr == null || lengthAttr == null || suggCountAttr == null) {
				throw new RuntimeException(String.format("Unexpected spell checker response: o = %s, l = %s, s = %s", offsetAttr, lengthAttr, suggCountAttr));
			} else {
				m_currentSuggestion = new SpellResult();
				m_currentSuggestion.offset = Integer.parseInt(offsetAttr);
				m_currentSuggestion.length = Integer.parseInt(lengthAttr);
				m_currentSuggestion.suggestionCount = Integer.parseInt(suggCountAttr);
			}
		}
	}

	@Override
	protected void onText(XmlPullParser parser) {
		String data = parser.getText();

		if (m_currentSuggestion != null) {
			// Two adjacent tabs yield an empty entry between them, because split keeps empty
			// fields.
			m_currentSuggestion.suggestions = StringUtils.split(data, "\t");
			m_suggestions.add(m_currentSuggestion);
		}
	}

}
