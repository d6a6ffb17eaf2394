/*
 * Streaming handler for the providers XML: each provider element starts a new ProviderGroup, and
 * the pattern and item elements that follow attach to the most recent group. Groups collect across
 * the whole document and are read through getProviders.
 */
package com.elmelia.providers;

import com.jalnetor.commons.xml.XmlParserBase;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProviderXmlParser extends XmlParserBase {
	public ArrayList<ProviderGroup> getProviders() {
		return providers;
	}

	private ProviderGroup currentProvider;
	private ArrayList<ProviderGroup> providers = new ArrayList<ProviderGroup>();

	@Override
	protected void processStartElement(XmlPullParser parser) {
		String name = parser.getName();
		Map<String, String> attrs = getAttributes(parser);
		if (name.equals("provider")) {
			currentProvider = new ProviderGroup();
			providers.add(currentProvider);
		} else if (name.equals("pattern")) {
			String value = attrs.get("value");

			currentProvider.addPattern(value);
		} else if (name.equals("item")) {
			ProviderSettings settings = new ProviderSettings();
			settings.protocol = attrs.get("protocol");
			settings.host = attrs.get("host");
			// Port falls back to -1, while the flags and keepAlive fall back to the
			// ProviderSettings defaults, such as keepAlive 60.
			settings.port = AppHelper.parseIntOr(attrs.get("port"), -1);
			settings.ssl = AppHelper.parseBooleanOr(attrs.get("ssl"), settings.ssl);
			settings.keepAlive = AppHelper.parseIntOr(attrs.get("keepAlive"), settings.keepAlive);
			settings.obsolete_loginByEmail = AppHelper.parseBooleanOr(attrs.get("loginByEmail"), settings.obsolete_loginByEmail);
			// Protocol, host and loginTemplate are taken as given and are null when the attribute
			// is absent.
			settings.loginTemplate = attrs.get("loginTemplate");

			settings.pop3beforeSmtp = AppHelper.parseBooleanOr(attrs.get("pop3beforeSmtp"), settings.pop3beforeSmtp);

			currentProvider.addSettings(settings);
		}
	}
}
