package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;

/**
 * Builds the mail session of one protocol for an account, from its incoming settings; the
 * SessionFactory keeps one per protocol name.
 */
public interface SessionCreator {
	MailOperations create(Account account, ProviderSettings settings);
}
