/*
 * Contract for a per-protocol builder that turns an account and its provider settings into a mail
 * folder connection.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;

public interface ConnectionFactory2 {
	MailFolderOps create(Account account, ProviderSettings settings);
}
