/*
 * Maps app widget ids to the EmailMessageInfo each one shows. put replaces any earlier entry for
 * the same id. evictIfFull empties the whole map only once it holds more than MAX_WIDGETS entries:
 * 30 ids are kept, and the 31st distinct id triggers a clear on the next call.
 */
package com.elmelia.widgethost;

import com.elmelia.widget.EmailMessageInfo;

import java.util.HashMap;

public class WidgetRegistry {
    private static final int MAX_WIDGETS = 30;
    private HashMap<Integer, WidgetRegistryEntry> entries = new HashMap<Integer, WidgetRegistryEntry>();

    public void evictIfFull() {
        if (entries.size() > MAX_WIDGETS) {
            clear();
        }
    }

    public boolean contains(int widgetId) {
        return entries.containsKey(widgetId);
    }

    public void put(int widgetId, EmailMessageInfo widget) {
        WidgetRegistryEntry e = new WidgetRegistryEntry();
        e.widgetId = widgetId;
        e.widget = widget;
        entries.put(widgetId, e);
    }

    public int size() {
        return entries.size();
    }

    public EmailMessageInfo get(int widgetId) {
        WidgetRegistryEntry e = entries.get(widgetId);
        // Returns null for an id that has never been put or has been cleared.
        return e == null ? null : e.widget;
    }

    public void clear() {
        entries.clear();
    }
}
