package com.elmelia.widget.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.clouds.helpers.parsing.LengthPrefixCodec;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.widget.WidgetIconCounter;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.model.WidgetEntry;
import com.elmelia.widget.model.WidgetItem;
import com.elmelia.widget.model.WidgetType;

import java.util.List;
import java.util.Map;

/**
 * All widget state lives in one preferences file. Entries are keyed "cwidget-<id>" for counters
 * and "lwidget-<id>" for lists, and every write commits synchronously.
 */
public final class WidgetPrefs {
    private static final String WIDGET_NAME_KEY = "widgetName";
    private static final String MESSAGE_TOP_KEY = "messageTop";
    private static final String COUNTER_PREFIX = "cwidget-";
    private static final String VERSION_KEY = "version";
    private static final String PREFS_NAME = "com.elmelia.widget.pref";
    private static final String LIST_PREFIX = "lwidget-";

    private static int cachedVersion = -1;

    /**
     * Only a stored version of 0 keeps counters in the legacy "<email> <name>" string. List
     * entries and migrated counters are serialized as a list.
     */
    public static final WidgetItem loadWidgetItem(int widgetId, WidgetType type) {
    	int version = ensureMigrated();
    	if (version == 0 && type == WidgetType.counter) {
    		return loadCounterItem(widgetId);
    	} else {
            String prefKey = buildKey(widgetId, type);
            LengthPrefixCodec query = new LengthPrefixCodec();
            // Parts are email, name and icon in that order, matching saveWidgetItem. The icon must
            // parse as an int, and the unread count always starts at 0.
            List<String> parts = query.decode(readString(prefKey));
            if (parts.isEmpty())
                return null;

            int icon = Integer.parseInt(parts.get(2));
            WidgetItem wItem = new WidgetItem(parts.get(1), 0, parts.get(0), icon);
            return wItem;
        }
    }

    public static final WidgetItem loadWidgetItem(WidgetEntry current) {
        return loadWidgetItem(current.id, current.type);
    }

    private static final String readString(String key) {
        SharedPreferences preferences = getPrefs();
        String result = preferences.getString(key, null);
        Track.me("WidgetView", "Read string: %s = %s", key, result);
        return result;
    }

    /**
     * Type all checks every key against both prefixes, and any type other than counter uses the
     * list prefix. A key with a matching prefix must end in an integer, or parsing throws.
     */
    public static List<WidgetEntry> getWidgetEntries(WidgetType type) {
        List<WidgetEntry> keys = CommonHelpers.newArrayList();
        Map<String, ?> all = getPrefs().getAll();

        WidgetEntry entry;

        String[] source;
        WidgetType[] resources;
        if (type == WidgetType.all) {
            source = new String[]{COUNTER_PREFIX, LIST_PREFIX};
            resources = new WidgetType[]{WidgetType.counter, WidgetType.list};
        } else {
            source = new String[1];
            source[0] = type == WidgetType.counter ? COUNTER_PREFIX : LIST_PREFIX;
            resources = new WidgetType[]{type};
        }

        for (String key : all.keySet()) {
            for (int i = 0; i < source.length; i++) {
                String prefix = source[i];
                WidgetType t = resources[i];

                int id = parseWidgetId(key, prefix, t);
                if (id != -1) {
                    entry = new WidgetEntry(id, t);
                    keys.add(entry);
                }
            }
        }
        return keys;
    }

    /**
     * Removes only message-top and the class name. Per-widget entries and the version stay.
     */
    public static final void clearWidgetPrefs() {
        Track.me("WidgetView", "Clear shared preference of widget");
        SharedPreferences.Editor editor = getEditor();
        editor.remove(MESSAGE_TOP_KEY);
        editor.remove(WIDGET_NAME_KEY);
        editor.commit();
    }

    public static final void setMessageTop(int messageTop) {
        writeInt(MESSAGE_TOP_KEY, messageTop);
    }

    public static final void saveWidgetItem(WidgetItem item, int widgetId, WidgetType type) {
        ensureMigrated();
        String key = buildKey(widgetId, type);
        LengthPrefixCodec writer = new LengthPrefixCodec();

        String string = writer.encode(item.email, item.name, Integer.toString(item.icon));
        writeString(key, string);
    }


    private static final void saveWidgetItem(WidgetItem item, WidgetEntry current) {
        saveWidgetItem(item, current.id, current.type);
    }

    public static final void setWidgetClass(Class<?> wClass) {
        writeString(WIDGET_NAME_KEY, wClass.getName());
    }

    private static final void writeInt(String key, int val) {
        Track.me("WidgetView", "Write int: %s = %s", key, val);
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, val);
        editor.commit();
    }

    private static final void writeString(String key, String value) {
        Track.me("WidgetView", "Write string: %s = %s", key, value);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.commit();
    }

    public static final int getMessageTop() {
        return readInt(MESSAGE_TOP_KEY);
    }

    private static final int readInt(String key) {
        SharedPreferences preferences = getPrefs();
        // Missing keys read as -1, so getMessageTop returns -1 until set.
        int result = preferences.getInt(key, -1);
        Track.me("WidgetView", "Read int: %s = %s", key, result);
        return result;
    }

    private static final WidgetItem loadCounterItem(int widgetId) {
		String oldFormat = readString(buildKey(widgetId, WidgetType.counter));

        // Legacy format: "<email> <name>"
        if (StringUtils.isNullOrEmpty(oldFormat))
            return null;

        int index = oldFormat.indexOf(" ");
        String email = oldFormat.substring(0, index);
        String name = oldFormat.substring(index + 1);
        WidgetItem wItem = new WidgetItem(name, 0, email);
        return wItem;
    }

    private static int parseWidgetId(String key, String prefix, WidgetType t) {
        if (!key.startsWith(prefix))
            return -1;

        int id = Integer.parseInt(key.substring(prefix.length()));

        Track.me("WidgetView", "Exists %s widget id = %d", t, id);
        return id;
    }

    public static final void removeWidget(int widgetId, WidgetType type) {
        String key = buildKey(widgetId, type);

        SharedPreferences.Editor editor = getEditor();
        editor.remove(key);
        editor.commit();

        Track.me("WidgetView", "Remove widget %s", key);
    }

    /**
     * Only the two known widget classes resolve. Any other stored name yields null.
     */
    public static final Class<?> getWidgetClass() {
        String name = readString(WIDGET_NAME_KEY);
        Class<?> result = null;
        if (name != null) {
            if (WidgetIconCounter.class.getName().equals(name))
                result = WidgetIconCounter.class;
            else if (WidgetListProviderGlobal.class.getName().equals(name))
                result = WidgetListProviderGlobal.class;
        }
        return result;
    }

    /**
     * Only counter and list have keys. Any other type, including all, throws.
     */
    private static String buildKey(int widgetId, WidgetType type) {
        String key;
        if (type == WidgetType.counter)
            key = COUNTER_PREFIX + widgetId;
        else if (type == WidgetType.list)
            key = LIST_PREFIX + widgetId;
        else
            throw new RuntimeException();

        return key;
    }

    /**
     * A missing version marks unversioned data. Every counter entry is then rewritten in the list
     * format, and version 1 is stored.
     */
    private static int ensureMigrated() {
        if (cachedVersion != -1)
            return cachedVersion;
        
        cachedVersion = readInt(VERSION_KEY);
        if (cachedVersion != -1)
        	return cachedVersion;
        
        // Cached before migrating. If migration throws, later calls in this process skip it while
        // the stored version stays missing.
        cachedVersion = 1;
        List<WidgetEntry> entries = getWidgetEntries(WidgetType.counter);
        for (WidgetEntry entry: entries)
        	saveWidgetItem(loadCounterItem(entry.id), entry);
        
        writeInt(VERSION_KEY, cachedVersion);
        return cachedVersion;
    }

    private static final SharedPreferences getPrefs() {
        Context context = WidgetContext.appContext;
        // Mode 0 is MODE_PRIVATE. This requires WidgetContext.appContext to be set.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        return preferences;
    }

    private static final SharedPreferences.Editor getEditor() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        return editor;
    }
}
