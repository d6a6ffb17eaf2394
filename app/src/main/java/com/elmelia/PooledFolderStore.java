/*
 * FolderStore whose cache holds only one folder, so opening a second folder name closes and evicts
 * the first. Both constructors pass a limit of 1 to the matching FolderStore constructor.
 */
package com.elmelia;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import javax.mail.Store;

public class PooledFolderStore extends FolderStore {
    public PooledFolderStore(Store store) {
        super(1, store);
    }

    public PooledFolderStore(Account account, ProviderSettings providerSettings) {
        super(1, account, providerSettings);
    }
}
