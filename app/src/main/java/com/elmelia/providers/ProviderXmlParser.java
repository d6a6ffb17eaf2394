/*
 * Builds ProviderEntry objects from provider XML as XmlPullHandler reports start tags. A provider
 * tag opens a new entry, and each following pattern or item tag is added to the most recent one.
 * Any other start tag is ignored.
 */
package com.elmelia.providers;

import com.jalnetor.commons.xml.XmlPullHandler;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProviderXmlParser extends XmlPullHandler {
    private ArrayList<ProviderEntry> entries = new ArrayList<ProviderEntry>();
    /**
     * The entry that pattern and item tags attach to. It is null until the first provider tag, so
     * those tags must come after one.
     */
    private ProviderEntry currentEntry;

    public ArrayList<ProviderEntry> getEntries() {
        return entries;
    }

    @Override
    protected void onStartTag(XmlPullParser parser) {
        String tag = parser.getName();
        Map<String, String> attrs = getAttributes(parser);

        if (tag.equals("provider")) {
            currentEntry = new ProviderEntry();
            entries.add(currentEntry);
        } else if (tag.equals("pattern")) {
            currentEntry.addPattern(attrs.get("value"));
        } else if (tag.equals("item")) {
            ProviderSettings s = new ProviderSettings();
            s.protocol = attrs.get("protocol");
            s.host = attrs.get("host");
            // Port is given -1 as its alternative value, while the fields below are given their
            // own current value, such as keepAlive's 60.
            s.port = MailUtils.parseIntOr(attrs.get("port"), -1);
            s.ssl = MailUtils.parseBooleanOr(attrs.get("ssl"), s.ssl);
            s.keepAlive = MailUtils.parseIntOr(attrs.get("keepAlive"),
                    s.keepAlive);
            s.obsolete_loginByEmail = MailUtils.parseBooleanOr(attrs.get("loginByEmail"), s.obsolete_loginByEmail);
            s.loginTemplate = attrs.get("loginTemplate");
            s.pop3beforeSmtp = MailUtils.parseBooleanOr(attrs.get("pop3beforeSmtp"), s.pop3beforeSmtp);
            s.isAuthToken = MailUtils.parseBooleanOr(attrs.get("isAuthToken"), s.isAuthToken);
            s.oauthProviderId = MailUtils.parseIntOr(attrs.get("oauthProviderId"), s.oauthProviderId);

            currentEntry.addSetting(s);
        }
    }
}
