/*
 * Memoizes an int for each key, boolean and int triple, filling misses through the subclass's
 * fetchValue and discarding entries when events arrive on the instance's own bus. Both
 * constructors subscribe three listeners. One invalidates a single key when the event's account
 * equals the key field, and the other two swap in a fresh map. Every read, write and replacement
 * of the map holds the instance's monitor.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.collections.ThreeKeyMap;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

public abstract class AbstractLookupCache {
  private ThreeKeyMap<String, Boolean, Integer, LookupResult> cache = createCache();
  private EventBus2 events = CollectionUtils.newEventBus();
  /**
   * Matched against the event's account by KeyChangeListener; stays null after the no-argument
   * constructor.
   */
  String key;

  /**
   * Both constructors subscribe the key-change, clear and reset listeners.
   */
  public AbstractLookupCache() {
    subscribeListeners();
  }

  public AbstractLookupCache(String key) {
    this.key = key;
    subscribeListeners();
  }

  private ThreeKeyMap<String, Boolean, Integer, LookupResult> createCache() {
    return new ThreeKeyMap<>();
  }

  private void subscribeListeners() {
    MailUtils.getCommonsFactory().subscribe(events, new KeyChangeListener(this));
    MailUtils.getCommonsFactory().subscribe(events, new ClearListener(this));
    MailUtils.getCommonsFactory().subscribe(events, new ResetListener(this));
  }

  protected void onKeyChanged(String value) {
    invalidate(value);
  }

  protected void resetCache() {
    synchronized (this) {
      cache = createCache();
    }
  }

  protected void clearCache() {
    synchronized (this) {
      cache = createCache();
    }
  }

  /**
   * A miss runs load, and so fetchValue, while holding the monitor, so other lookups on this
   * instance wait for it; the nested blocks reenter the same lock.
   */
  public LookupResult lookup(final String key, final boolean p1, final int value) {
    synchronized (this) {
      LookupResult result;
      synchronized (this) {
        result = cache.get(key, p1, value);
      }
      if (result == null) {
        result = load(key, p1, value);

        synchronized (this) {
          cache.put3(key, p1, value, result);
        }
      }
      return result;
    }
  }

  public void invalidate(String key) {
    synchronized (this) {
      cache.remove(key);
    }
  }

  protected abstract int fetchValue(String key, boolean p1, int value);

  private LookupResult load(final String key, final boolean p1, final int value) {
    LookupResult result = new LookupResult();
    result.value = fetchValue(key, p1, value);
    return result;
  }
}
