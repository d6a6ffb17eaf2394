/*
 * Counts live instances per class for memory debugging. track records objects in a static
 * weak-keyed map only while enabled, and logInstanceCounts tallies keys by exact runtime class and
 * logs one "Memory" line per class. Weak keys let tracked objects be collected, so counts cover
 * only objects not yet reclaimed.
 */
package com.jalnetor.commons.debug;

import static com.jalnetor.commons.diagnostic.Track.me;
import static com.jalnetor.commons.utils.CommonHelpers.newHashMap;

import java.util.Map;
import java.util.WeakHashMap;

public class InstanceTracker {
  private static WeakHashMap<Object, Object> instances = new WeakHashMap<Object, Object>();
  private static boolean enabled = false;

  public static void logInstanceCounts() {
    Map<Class<?>, Integer> map = newHashMap();
    for (Object o : instances.keySet()) {
      Class<?> aClass = o.getClass();
      int count = 0;
      if (map.containsKey(aClass))
        count = map.get(aClass);
      map.put(aClass, count + 1);
    }
    for (Class<?> aClass : map.keySet()) {
      Integer count = map.get(aClass);
      me("Memory", "%s: %s", aClass, count);
    }
  }

  public static void track(Object instance) {
    if (enabled)
      instances.put(instance, null);
  }

  public static void setEnabled(boolean isEnabled) {
    enabled = isEnabled;
  }
}
