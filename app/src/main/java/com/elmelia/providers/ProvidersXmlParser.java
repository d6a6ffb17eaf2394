/*
 * Builds the list of provider groups as the pull parser reports start elements. A provider element
 * opens a new group and makes it current. Later pattern and item elements are attached to that
 * current group. End elements and text are not handled here.
 */
package com.elmelia.providers;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import com.jalnetor.commons.xml.PullParserBase;
import com.elmelia.codecs.CommonHelper;

/**
 * Reads provider groups, their domain patterns and settings from the providers XML.
 */
public class ProvidersXmlParser extends PullParserBase {
	private ArrayList<ProviderGroup> providers = new ArrayList<ProviderGroup>();
	private ProviderGroup provider;

	/**
	 * Returns the live list, so changes made by callers show up here.
	 */
	public ArrayList<ProviderGroup> getProviders() {
		return providers;
	}

	@Override
	protected void processStartElement(XmlPullParser parser) {
		String name = parser.getName();
		Map<String, String> attrs = getAttributes(parser);

		if (name.equals("provider")) {
			provider = new ProviderGroup();
			providers.add(provider);
		} else if (name.equals("pattern")) {
			provider.addPattern(attrs.get("value"));
		} else if (name.equals("item")) {
			ProviderSettings i = new ProviderSettings();
			i.protocol = attrs.get("protocol");
			i.host = attrs.get("host");
			// A missing or unparseable port becomes -1; the other optional attributes fall back to
			// the value a new ProviderSettings already holds.
			i.port = CommonHelper.parseIntOrDefault(attrs.get("port"), -1);
			i.ssl = CommonHelper.parseBooleanOrDefault(attrs.get("ssl"), i.ssl);
			i.keepAlive = CommonHelper.parseIntOrDefault(attrs.get("keepAlive"), i.keepAlive);
			i.obsolete_loginByEmail = CommonHelper.parseBooleanOrDefault(attrs.get("loginByEmail"), i.obsolete_loginByEmail);
			i.loginTemplate = attrs.get("loginTemplate");
			i.pop3beforeSmtp = CommonHelper.parseBooleanOrDefault(attrs.get("pop3beforeSmtp"), i.pop3beforeSmtp);
			provider.addSettings(i);
		}
	}
}
