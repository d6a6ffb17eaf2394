/*
 * Plain data holder for one mailbox; byKey starts as an empty map, while the other references
 * start null.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;

import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.search.SearchHit;

import java.util.List;
import java.util.Map;

public class MailboxState {
    public String name;
    public boolean enabled;
    public FolderMessageCache settings;
    public Map<String, OfflineMailboxMessage> byKey = newHashMap();
    public List<SearchHit> entries;
}
