/*
 * In-memory store of offline messages indexed both by integer uid and by message key. Each
 * CacheEntry is shared by the two maps, so a removal must clear both. A cache may sit under a
 * parent cache. Changing SEEN or FLAGGED on a child recomputes that flag over all its messages and
 * copies it to the parent's message whose threadId equals parentIndex. Trimming happens only when
 * a caller runs clearIfFull, which drops everything rather than single entries.
 */
package com.elmelia.offline;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTarget;

import java.util.Collection;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.Flags.Flag;

public class MessageCache2 {

  /**
   * Checked only by clearIfFull: once 201 uids are held, the next call empties both maps.
   */
  private static final int MAX_CACHE_SIZE = 200;

  private Map<Integer, CacheEntry> uidMap = CollectionUtils.newMap();
  private Map<String, CacheEntry> keyMap = CollectionUtils.newMap();

  public MessageCache2() {
    InstanceTracker.track(this);
  }

  private int parentIndex = -1;
  private MessageCache2 parent;

  public MessageCache2(int parentIndex, MessageCache2 parent) {
    this.parentIndex = parentIndex;
    this.parent = parent;
  }

  public void clearIfFull() {
    if (uidMap.size() > MAX_CACHE_SIZE) {
      clear();
    }
  }

  /**
   * The message must be non-null, since its key is read to fill the second map.
   */
  public void put(int uid, OfflineMailboxMessage message) {
    CacheEntry entry = new CacheEntry();
    entry.uid = uid;
    entry.message = message;
    uidMap.put(uid, entry);
    keyMap.put(message.getKey(), entry);
  }

  public OfflineMailboxMessage getByUid(int uid) {
    CacheEntry entry = uidMap.get(uid);
    return entry == null ? null : entry.message;
  }

  public void setFlag(String key, Flag flag, boolean enabled) {
    OfflineMailboxMessage message = getByKey(key);
    if (message != null) {
      applyFlag(message, flag, enabled);

      // Example: three children with two seen; marking the third seen makes allHaveFlag true, so
      // the parent becomes seen, and unmarking any child clears it again.
      if (flag == Flag.SEEN) {
        if (hasParent()) {
          setFlagOnParent(flag, allHaveFlag(flag));
        }
      } else if (flag == Flag.FLAGGED) {
        if (hasParent()) {
          setFlagOnParent(flag, anyHasFlag(flag));
        }
      } else if (flag == Flag.ANSWERED) {

      }
    }
  }

  private boolean hasParent() {
    return parent != null;
  }

  private void setFlagOnParent(Flags.Flag flag, boolean enabled) {
    if (parent != null) {
      // The parent message is the one whose threadId equals parentIndex. If none matches, applyFlag
      // skips the null.
      OfflineMailboxMessage parentMessage = parent.findByMsgNo(parentIndex);
      applyFlag(parentMessage, flag, enabled);
    }
  }

  /**
   * Returns true for an empty cache, since nothing clears the starting value.
   */
  private boolean allHaveFlag(Flag flag) {
    boolean result = true;
    for (CacheEntry entry : entries()) {
      boolean hasFlag = entry.message.getFlag(flag);
      result &= hasFlag;
    }
    return result;
  }

  /**
   * Returns false for an empty cache.
   */
  private boolean anyHasFlag(Flag flag) {
    boolean result = false;
    for (CacheEntry entry : entries()) {
      boolean hasFlag = entry.message.getFlag(flag);
      result |= hasFlag;
    }
    return result;
  }

  private void applyFlag(OfflineMailboxMessage message, Flag flag, boolean enabled) {
    if (message != null) {
      message.setFlag(flag, enabled);
    }
  }

  public void removeByKeys(String[] keys) {
    for (String key : keys) {
      CacheEntry entry = keyMap.get(key);
      removeEntry(entry);
    }
  }

  /**
   * Keys missing from keyMap give null here and are skipped, so removeByKeys accepts keys that are
   * not cached.
   */
  private void removeEntry(CacheEntry entry) {
    if (entry != null) {
      uidMap.remove(entry.uid);
      keyMap.remove(entry.message.getKey());
    }
  }

  public OfflineMailboxMessage getByKey(String key) {
    CacheEntry entry = keyMap.get(key);
    return getMessage(entry);
  }

  private OfflineMailboxMessage getMessage(CacheEntry entry) {
    return entry == null ? null : entry.message;
  }

  public void clear() {
    uidMap.clear();
    keyMap.clear();
  }

  /**
   * Linear scan comparing threadId, not the uid key. It returns the first match in map iteration
   * order, or null.
   */
  public OfflineMailboxMessage findByMsgNo(int msgNo) {
    for (CacheEntry entry : entries()) {
      if (entry.message.extra.threadId == msgNo) {
        return entry.message;
      }
    }

    return null;
  }

  private Collection<CacheEntry> entries() {
    return uidMap.values();
  }

  /**
   * Keys that are not cached are ignored here and in setMessageFolder.
   */
  public void applySpamRules(String key, TrainingTarget target, SpamVerdict verdict) {
    OfflineMailboxMessage message = getByKey(key);
    if (message != null) {
      SpamTraining.setResult(message, target, verdict);
    }
  }

  public void setMessageFolder(String key, String folder) {
    OfflineMailboxMessage message = getByKey(key);
    if (message != null) {
      message.subject = folder;
    }
  }
}
