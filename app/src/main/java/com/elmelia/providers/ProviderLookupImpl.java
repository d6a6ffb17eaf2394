/*
 * Finds mail server settings. For an email address it gathers settings from template text loaded
 * by app version name and domain, and from a bundled XML resource; for a folder it reads the
 * account's cached incoming and outgoing settings. Both XML sources go through the same parser,
 * which keeps the groups whose pattern matches the address and fills the domain into host names.
 * Template entries come first, and bundled entries equal to one already present are dropped.
 */
package com.elmelia.providers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EmailDomains;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.XmlProvidersSource;
import com.elmelia.di.AppContext;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.templates.TemplateLoader;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProviderLookupImpl implements ProviderLookup {
	private XmlProvidersSource source;

	/**
	 * Supplies the app version whose name is passed to the template loader.
	 */
	private static AppVersion getSettingsStore() {
		return AppVersion.getInstance();
	}

	@Inject
	public ProviderLookupImpl(XmlProvidersSource source) {
		super();
		this.source = source;
	}

	@Override
	public ProviderPair findProviderPair(String folder) {
		// An unknown folder yields null, and getProtocol then returns null as well.
		AccountRecord account = AppContext.getAccountStore().getAccount(folder);
		if (account == null)
			return null;

		ProviderSettingsCache cache = ServiceLocator.getService(ProviderSettingsCache.class);

		ProviderPair pair = new ProviderPair();

		// For the combined inbox both sides only carry the combined protocol; nothing is read from
		// the cache.
		if (AppHelper.isCombinedInbox(folder)) {
			pair.incoming.protocol = AccountTypes.combinedProtocol;
			pair.outgoing.protocol = AccountTypes.combinedProtocol;
		} else {
			pair.incoming = cache.get(account.incomingId);
			pair.outgoing = cache.get(account.outgoingId);
		}
		return pair;
	}

	/**
	 * Parses the whole document, then keeps every settings item of each group whose pattern
	 * matches the address; a group with two matching patterns contributes its items twice.
	 */
	private List<ProviderSettings> parseProviders(String email, XmlPullParser xml) {
		List<ProviderSettings> providers = CommonHelpers.newArrayList();

		String domain = EmailDomains.getDomain(email);

		ProviderXmlParser parser = new ProviderXmlParser();
		try {
			parser.processDocument(xml);
		} catch (Exception e) {
			// Parse failures become an unchecked exception; findProvidersForDomain catches it only
			// for template XML.
			throw new RuntimeException("Invalid provider xml.", e);
		}

		for (ProviderGroup p : parser.getProviders()) {
			for (String pattern : p.getPatterns()) {
				boolean match = domainMatches(email, pattern);
				if (match) {
					List<ProviderSettings> providerSettings = p.getSettings();
					providers.addAll(providerSettings);
				}
			}
		}

		for (ProviderSettings p : providers) {
			// Host names may carry a {domain} placeholder, replaced by the domain EmailDomains
			// takes from the address.
			p.host = p.host.replace("{domain}", domain);
		}

		return providers;
	}

	/**
	 * Appends to the first list each entry of the second that equals no entry already in the
	 * first; entries of the second list are not compared with each other.
	 */
	private void mergeProviders(List<ProviderSettings> staticProviders, List<ProviderSettings> templateProviders) {
		List<ProviderSettings> toAdd = CommonHelpers.newArrayList();

		for (ProviderSettings newProvider : templateProviders) {
			boolean skip = false;
			for (ProviderSettings oldProvider : staticProviders) {
				{
					if (newProvider.equals(oldProvider))
						skip = true;
				}
			}

			if (!skip)
				toAdd.add(newProvider);
		}

		staticProviders.addAll(toAdd);
	}

	private boolean domainMatches(String email, String value) {
		email = email.toLowerCase();

		value = value.replace(".", "\\.");
		String regex = ".*@" + value + "(\\..*|$)";
		boolean isMatch = email.matches(regex);
		return isMatch;
	}

	@Override
	public List<ProviderSettings> findProvidersForDomain(String email) {
		List<ProviderSettings> providers = CommonHelpers.newArrayList();
		try {
			List<ProviderSettings> templateProviders = loadTemplateProviders(email);

			mergeProviders(providers, templateProviders);
		} catch (Exception e) {
			Track.it(e);
		}

		List<ProviderSettings> static2 = getInternalProviders(email);
		mergeProviders(providers, static2);
		return providers;
	}

	/**
	 * Template text is chosen by app version name and the address's domain, then parsed like the
	 * bundled XML.
	 */
	private List<ProviderSettings> loadTemplateProviders(String email) throws Exception {
		TemplateLoader loader = new TemplateLoader();
		String versionName = getSettingsStore().versionName;
		String providersXml = loader.load(versionName, EmailDomains.getDomain(email));

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		Reader reader = new StringReader(providersXml);
		try {
			parser.setInput(reader);

			return parseProviders(email, parser);
		} finally {
			reader.close();
		}
	}

	@Override
	public List<ProviderSettings> getInternalProviders(String email) {
		XmlResourceParser xml;
		try {
			Context context = AppContext.getContext();
			// The resource id comes from the injected source.
			xml = context.getResources().getXml(source.xml_providers());
		} catch (Exception e) {
			throw new RuntimeException("Cann't read internal asset.", e);
		}

		try {
			return parseProviders(email, xml);
		} finally {
			// Releases the resource parser whether parsing succeeds or throws.
			xml.close();
		}
	}

	@Override
	public String getProtocol(String folder) {
		String protocol = null;

		if (folder != null) {
			ProviderPair pair = findProviderPair(folder);
			if (pair != null && pair.incoming != null) {
				protocol = pair.incoming.protocol;
			}
		}
		return protocol;
	}
}
