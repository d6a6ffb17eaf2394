/*
 * Links a uid to its message, indexed twice by MessageCache2.
 */
package com.elmelia.offline;

import com.jalnetor.commons.debug.InstanceTracker;
import com.elmelia.mailstore.OfflineMailboxMessage;

class CacheEntry {

  public CacheEntry() {
    InstanceTracker.track(this);
  }

  public int uid;
  public OfflineMailboxMessage message;
}
