/*
 * Builds the MailOperations for an account from the incoming ProviderSettings that ProviderLookup
 * returns for its email. The protocol name picks a SessionCreator registered in the constructor,
 * and each creator is given this factory.
 */
package com.elmelia.service;

import com.google.inject.Inject;
import com.elmelia.ProtocolTypes;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.CombinedInbox;
import com.elmelia.second.MailOperations;

import java.util.HashMap;

/**
 * Maps protocol names to SessionCreators. The combined protocol bypasses the map and gets a shared
 * channel (the combined inbox).
 */
public class SessionFactory {
    private CombinedInbox session;
    /**
     * Keyed by protocol name. A second registration under the same name replaces the first.
     */
    private HashMap<String, SessionCreator> factories = new HashMap<>();
    private ProviderLookup providers;

    @Inject
    public SessionFactory(ProviderLookup providers) {
        this.providers = providers;
        registerFactories();
    }

    public MailOperations createSession(Account account) {
        // Only the incoming settings decide which kind of session is built.
        ProviderSettings settings = providers.lookup(account.email).incoming;
        MailOperations result;
        if (ProtocolTypes.combinedProtocol.equals(settings.protocol)) {
            // One CombinedInbox is built from the first account that asks for it. Every later
            // combined account gets that same instance.
            if (session == null) {
                session = new CombinedInbox(account);
            }
            result = session;
        } else if (factories.containsKey(settings.protocol)) {
            SessionCreator factory = factories.get(settings.protocol);
            result = factory.create(account, settings);
        } else {
            // Any protocol that has no creator and is not the combined one fails here, with the
            // protocol name in the message.
            throw new RuntimeException("Unsupported protocol: " + settings.protocol);
        }
        return result;
    }

    private void registerFactories() {
        registerFactory(ProtocolTypes.imapProtocol, new ImapSessionCreator(this));
        registerFactory(ProtocolTypes.pop3Protocol, new Pop3SessionCreator(this));
        registerFactory(ProtocolTypes.webdavProtocol, new WebDavSessionCreator(this));
        registerFactory(ProtocolTypes.ewsProtocol, new EwsSessionCreator(this));
        registerFactory(ProtocolTypes.xxxProtocol, new XxxSessionCreator(this));
    }

    private void registerFactory(String protocol, SessionCreator factory) {
        factories.put(protocol, factory);
    }
}
