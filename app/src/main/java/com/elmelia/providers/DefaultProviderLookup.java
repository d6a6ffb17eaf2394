/*
 * Resolves mail server settings for an email address in two ways: lookup builds a pair from the
 * saved account's cached settings, while lookupAll gathers candidates from the settings server and
 * then from the bundled XML resource. Both XML sources go through parseSettings, which runs
 * ProviderXmlParser and keeps the entries whose domain patterns match. The four ProviderRegistry
 * methods only forward to their ProviderLookup counterparts.
 */
package com.elmelia.providers;

import android.content.res.XmlResourceParser;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.EmailDomains;
import com.google.inject.Inject;
import com.elmelia.Countable;
import com.elmelia.ProtocolTypes;
import com.elmelia.injection.AppServices;
import com.elmelia.models.Account;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.templates2.HttpServerApi;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Finds server settings for an email address: saved account settings in lookup, downloaded plus
 * bundled provider XML in lookupAll. It serves the ProviderRegistry callers under that interface's
 * names too.
 */
public class DefaultProviderLookup implements ProviderLookup, ProviderRegistry {
    private Countable locator;

    @Inject
    public DefaultProviderLookup(Countable locator) {
        this.locator = locator;
    }

    @Override
    public ProviderSettingsPair lookup(String email) {
        // Unknown accounts yield null, which protocolFor passes on as null. Read from the accounts
        // the setup and identity screens save into (AccountManager2).
        Account account = ServiceLocator.get(AccountManager2.class).getAccountByEmail(email);
        if (account == null) {
            return null;
        }
        ProviderSettingsCache cache = ServiceLocator.get(ProviderSettingsCache.class);
        ProviderSettingsPair pair = new ProviderSettingsPair();

        // The combined-inbox address reads no cached settings; only the protocol of each side is
        // set. The account must still exist, since the null check above runs first.
        if (email.equals("combined-inbox@")) {
            pair.incoming.protocol = ProtocolTypes.combinedProtocol;
            pair.outgoing.protocol = ProtocolTypes.combinedProtocol;
        } else {
            // Every other address takes both sides from ProviderSettingsCache by the account's
            // incoming and outgoing ids.
            pair.incoming = cache.get(account.incomingId);
            pair.outgoing = cache.get(account.outgoingId);
        }

        return pair;
    }

    @Override
    public ArrayList<ProviderSettings> lookupAll(String email) {
        ArrayList<ProviderSettings> list = new ArrayList<ProviderSettings>();
        // Downloaded entries go in first, so they come before bundled ones. A failed download or
        // parse is logged through Track.it, and the bundled list is still returned.
        try {
            ArrayList<ProviderSettings> downloaded = fetchRemote(email);
            mergeNew(list, downloaded);
        } catch (Exception e) {
            Track.it(e);
        }

        ArrayList<ProviderSettings> bundledList = lookupBundled(email);
        mergeNew(list, bundledList);

        return list;
    }

    /**
     * Appends each element of downloaded that equals nothing already in tmp. New items wait in
     * newList until the loop ends, so tmp is not changed while being scanned; as a result,
     * duplicates within downloaded all pass, e.g. tmp [A, B] plus [B, C, C] gives [A, B, C, C].
     */
    private void mergeNew(ArrayList<ProviderSettings> tmp, ArrayList<ProviderSettings> downloaded) {
        ArrayList<ProviderSettings> newList = new ArrayList<ProviderSettings>();
        for (ProviderSettings s : downloaded) {
            boolean found = false;
            for (ProviderSettings t : tmp)
                if (s.equals(t))
                    found = true;
            if (!found)
                newList.add(s);
        }
        tmp.addAll(newList);
    }

    @Override
    public ArrayList<ProviderSettings> lookupBundled(String email) {
        XmlResourceParser xml;
        try {
            // locator.count() serves as the resource id of the bundled provider XML.
            xml = AppServices.getContext().getResources().getXml(locator.count());
        } catch (Exception e) {
            // A missing or unreadable resource becomes an unchecked exception, and lookupAll does
            // not catch it.
            throw new RuntimeException("Cann't read internal asset.", e);
        }
        try {
            return parseSettings(email, xml);
        } finally {
            xml.close();
        }
    }

    private ArrayList<ProviderSettings> fetchRemote(String email) throws Exception {
        HttpServerApi server = new HttpServerApi();
        String xml = server.findSettings(appInfo().versionName, EmailDomains.getDomain(email));
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            parser.setInput(stringReader);
            return parseSettings(email, parser);
        } finally {
            stringReader.close();
        }
    }

    /**
     * An entry's items are added once per matching pattern, so two matching patterns add them
     * twice; parse errors surface as RuntimeException.
     */
    private ArrayList<ProviderSettings> parseSettings(String email, XmlPullParser parser) {
        ArrayList<ProviderSettings> list = new ArrayList<ProviderSettings>();
        String domain = EmailDomains.getDomain(email);

        ProviderXmlParser providers = new ProviderXmlParser();
        try {
            providers.parse(parser);
        } catch (Exception e) {
            throw new RuntimeException("Invalid provider xml.", e);
        }

        for (ProviderEntry e : providers.getEntries()) {
            for (String pattern : e.getPatterns())
                if (matchesDomain(email, pattern))
                    list.addAll(e.getSettings());
        }

        // Replaces the {domain} placeholder in place; if the domain is example.com, mail.{domain}
        // becomes mail.example.com.
        for (ProviderSettings s : list) {
            s.host = s.host.replace("{domain}", domain);
        }

        return list;
    }

    private boolean matchesDomain(String email, String pattern) {
        email = email.toLowerCase();
        pattern = pattern.replace(".", "\\.");
        return email.matches(".*@" + pattern + "(\\..*|$)");
    }

    @Override
    public String protocolFor(String email) {
        // A null address returns null before lookup runs, as does a pair with no incoming
        // settings.
        if (email == null)
            return null;

        ProviderSettingsPair settings = lookup(email);
        if (settings == null || settings.incoming == null)
            return null;

        return settings.incoming.protocol;
    }

    @Override
    public ProviderSettingsPair findSettingsPair(String email) {
        return lookup(email);
    }

    @Override
    public List<ProviderSettings> findSettingsList(String email) {
        return lookupAll(email);
    }

    @Override
    public List<ProviderSettings> findDefaults(String email) {
        return lookupBundled(email);
    }

    @Override
    public String getProtocol(String email) {
        return protocolFor(email);
    }

    private static AppVersion appInfo() {
        return AppVersion.getInstance();
    }
}
