/*
 * Answers provider settings questions for an email address. findSettingsPair looks up the stored
 * incoming and outgoing settings of a known account, and getProtocol reads the incoming protocol
 * from that pair. findSettingsList gathers candidates first from a remote XML reply for the
 * address's domain and then from the bundled providers XML resource; remote failures are tracked
 * and skipped. Both sources go through parseSettings, which keeps groups whose patterns match the
 * address and fills {domain} into hosts.
 */
package com.elmelia.providers;

import android.content.res.XmlResourceParser;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AndroidVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.google.inject.Inject;
import com.elmelia.AppResources;
import com.elmelia.Protocols;
import com.elmelia.core.Global;
import com.elmelia.models.Account;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.remote.FeedbackSender;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProviderRegistryImpl implements ProviderRegistry {

    private AppResources accountStore;

	@Inject
    public ProviderRegistryImpl(AppResources accountStore) {
        this.accountStore = accountStore;
    }

	public ProviderSettingsPair findSettingsPair(String email) {
        // An unknown address yields null, so the combined inbox also needs an account entry to get
        // a result.
        Account account = Global.accounts().getByEmail(email);
        if (account == null) {
            return null;
        }

        ProviderSettingsCache providerSettingsCache = ServiceLocator.get(ProviderSettingsCache.class);

        ProviderSettingsPair settings = new ProviderSettingsPair();
		// For the combined inbox the pair keeps its two fresh ProviderSettings objects and only
		// their protocol is set; for other addresses both sides are replaced by cache entries
		// looked up by the account's ids.
		if (email.equals("combined-inbox@")) {
			/**
			 * Combined inbox has a special value
			 */
			settings.incoming.protocol = Protocols.COMBINED;
			settings.outgoing.protocol = Protocols.COMBINED;
		} else {
			settings.incoming = providerSettingsCache.get(account.incomingId);
			settings.outgoing = providerSettingsCache.get(account.outgoingId);
		}
		
		return settings;
	}

    public List<ProviderSettings> findSettingsList(String email) {
        List<ProviderSettings> list = CollectionUtils.newArrayList();

        // Remote results are merged first, so they come before bundled defaults in the list; any
        // exception here is tracked and the defaults are still returned.
        try {
			List<ProviderSettings> list2 = fetchRemoteSettings(email);
            mergeSettings(list, list2);
        } catch (Exception ex) {
            Track.it(ex);
        }

		List<ProviderSettings> list2 = findDefaults(email);
		mergeSettings(list, list2);

		return list;
    }

	/**
	 * Adds only those entries from newSettings that equal no entry already in destination. Entries
	 * are checked against destination and not against each other, so two equal entries in the same
	 * batch are both added.
	 */
	private void mergeSettings(List<ProviderSettings> destination, List<ProviderSettings> newSettings) {
		List<ProviderSettings> toAdd = CollectionUtils.newArrayList();

		for (ProviderSettings settings : newSettings) {
			boolean found = false;
			for (ProviderSettings existing : destination) {
				if (settings.equals(existing)) {
					found = true;
				}
			}
			if (!found) {
				toAdd.add(settings);
			}
		}

		destination.addAll(toAdd);
	}

	public List<ProviderSettings> findDefaults(String email) {
		XmlResourceParser parser;

		try {
            // Failing to open the bundled XML resource is rethrown as an unchecked exception
            // instead of returning an empty list.
            parser = Global.context().getResources().getXml(accountStore.xml_providers());
		} catch (Exception ex) {
			throw new RuntimeException("Cann't read internal asset.", ex);
		}

		try {
			return parseSettings(email, parser);
		} finally {
			parser.close();
		}
	}

    private List<ProviderSettings> fetchRemoteSettings(String email) throws Exception {
        FeedbackSender feedbackSender = new FeedbackSender();

        AndroidVersion androidVersion = androidVersion();
        // Sends the app's version code and the address's domain, and expects provider XML back as
        // a string.
        String data = feedbackSender.send(androidVersion.versionCode, TextUtils2.getDomain(email));

        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

        Reader reader = new StringReader(data);
        try {
            parser.setInput(reader);
            return parseSettings(email, parser);
        } finally {
            reader.close();
        }
    }

    private List<ProviderSettings> parseSettings(String email, XmlPullParser parser) {
        List<ProviderSettings> settingsList = CollectionUtils.newArrayList();
        String domain = TextUtils2.getDomain(email);

        ProvidersXmlParser providersXmlParser = new ProvidersXmlParser();
        try {
            providersXmlParser.processDocument(parser);
        } catch (Exception ex) {
            throw new RuntimeException("Invalid provider xml.", ex);
        }

        // Each matching pattern adds the group's settings again, so a group with two matching
        // patterns adds its items twice.
        for (ProviderGroup providerGroup : providersXmlParser.getProviders()) {
            for (String pattern : providerGroup.getPatterns()) {
                if (matchesDomain(email, pattern)) {
                    settingsList.addAll(providerGroup.getSettings());
                }
            }
        }

        /**
         * Substitute the domain into the host
         */
        for (ProviderSettings o : settingsList) {
            // Changes the settings objects in place; for example, if getDomain yields example.org,
            // then imap.{domain} becomes imap.example.org.
            o.host = o.host.replace("{domain}", domain);
        }

        return settingsList;
    }

    private boolean matchesDomain(String email, String pattern) {
        email = email.toLowerCase();
        String regex = ".*@" + pattern.replace(".", "\\.") + "(\\..*|$)";
        return email.matches(regex);
    }

    @Override
    public String getProtocol(String email) {
        // A null address, an unknown account or a missing incoming side all give null.
        if (email == null) {
            return null;
        }

        ProviderSettingsPair settings = findSettingsPair(email);
        if (settings == null) {
            return null;
        }
        if (settings.incoming == null) {
            return null;
        }
        return settings.incoming.protocol;
    }

    private static AndroidVersion androidVersion() {
        return AndroidVersion.current();
    }
}
