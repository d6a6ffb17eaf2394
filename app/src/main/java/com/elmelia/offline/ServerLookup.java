/*
 * Lookup cache for one account, keyed by that account's email. Each miss calls countSearchInternal
 * on the folder index with this account, the lookup key, both extra key parts and the session's
 * CountQuery for that key.
 */
package com.elmelia.offline;

import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.CountQuery;

public class ServerLookup extends AbstractLookupCache {

  private OfflineMailboxSession account;

  public ServerLookup(OfflineMailboxSession account) {
    super(account.account2);
    this.account = account;
  }

  @Override
  protected int fetchValue(String accountEmail, boolean p1, int value) {
    CountQuery entry = account.getFolderInfo(accountEmail);
    return MailUtils.getFolderIndex().countSearchInternal(
        new String[] { account.account2 },
        accountEmail,
        p1,
        value,
        entry
    );
  }
}
