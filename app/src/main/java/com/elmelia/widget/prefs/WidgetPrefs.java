/*
 * Persists widget settings in a private SharedPreferences file reached through
 * WidgetContext.context. Besides the widget class name, the message top value and a format
 * version, each placed widget has an entry keyed by type and id: cwidget- for counters and
 * lwidget- for lists. That entry holds the account email, name and icon encoded with
 * LengthPrefixCodec. Every write commits synchronously. When no version is stored yet, the first
 * version read migrates counter entries from an older space-separated format and records version
 * 1, and the version is cached in a static field afterwards.
 */
package com.elmelia.widget.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.clouds.helpers.parsing.LengthPrefixCodec;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.widget.WidgetIconCounter;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetRecord;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.state.WidgetContext;

import java.util.List;
import java.util.Map;

public final class WidgetPrefs {

	private static final String PREFS_NAME = "com.elmelia.widget.pref";

	private static final String KEY_WIDGET_NAME = "widgetName";
	private static final String KEY_MESSAGE_TOP = "messageTop";
	private static final String COUNTER_KEY_PREFIX = "cwidget-";
	private static final String LIST_KEY_PREFIX = "lwidget-";
	private static final String KEY_VERSION = "version";
	/**
	 * -1 means not read yet; readInt also returns -1 when the key is absent, which triggers
	 * migration.
	 */
	private static int cachedVersion = -1;

	/**
	 * Removes only the message top and widget name; per-widget entries and the version key stay.
	 */
	public static final void clearPrefs() {
		Track.me("WidgetView", "Clear shared preference of widget");
		SharedPreferences.Editor edit = getEditor();
		edit.remove(KEY_MESSAGE_TOP);
		edit.remove(KEY_WIDGET_NAME);
		edit.commit();
	}

	public static final void setMessageTop(int messageTop) {
		writeInt(KEY_MESSAGE_TOP, messageTop);
	}

	/**
	 * -1 when never set.
	 */
	public static final int getMessageTop() {
		return readInt(KEY_MESSAGE_TOP);
	}

	public static final void setWidgetName(Class<?> widgetClass) {
		String className = widgetClass.getName();
		writeString(KEY_WIDGET_NAME, className);
	}

	/**
	 * Maps the stored name back only for the two known widget classes; any other or missing name
	 * gives null.
	 */
	public static final Class<?> getWidgetClass() {
		Class<?> widgetClass = null;
		String className = readString(KEY_WIDGET_NAME);
		if (className != null) {
			if (WidgetIconCounter.class.getName().equals(className)) {
				widgetClass = WidgetIconCounter.class;
			} else if (WidgetListProviderGlobal.class.getName().equals(
					className)) {
				widgetClass = WidgetListProviderGlobal.class;
			}
		}
		return widgetClass;
	}

	/**
	 * Runs getStoredVersion first so any pending migration finishes and the version is recorded
	 * before a new-format entry is written; otherwise a later migration would parse this entry as
	 * the old format.
	 */
	public static final void saveWidget(WidgetAccount widgetEntry,
			int widgetId, WidgetType widgetType) {
		getStoredVersion();
		String s = new LengthPrefixCodec().encode(widgetEntry.email, widgetEntry.name,
				Integer.toString(widgetEntry.icon));
		String key = buildKey(widgetId, widgetType);
		writeString(key, s);
	}

	private static final void saveWidgetEntry(WidgetAccount widgetEntry,
			WidgetRecord widgetRecord) {
		saveWidget(widgetEntry, widgetRecord.widgetId, widgetRecord.widgetType);
	}

	public static final WidgetAccount loadWidget(WidgetRecord widgetRecord) {
		return loadWidgetEntry(widgetRecord.widgetId, widgetRecord.widgetType);
	}

	public static final WidgetAccount loadWidgetEntry(int widgetId,
			WidgetType widgetType) {
		// Only a stored version of 0 marks counter entries as still in the old format; migration
		// writes 1, so after it every entry goes through the decoder.
		boolean storedVersionIsZero = getStoredVersion() == 0;
		boolean counterWidgetType = widgetType == WidgetType.counter;
		if (storedVersionIsZero && counterWidgetType) {
			return loadCounterWidget(widgetId);
		} else {
			String key = buildKey(widgetId, widgetType);
			String s = readString(key);

			List<String> items = new LengthPrefixCodec().decode(s);
			if (items.isEmpty()) {
				return null;
			} else {
				// Decoded order matches saveWidget: email at 0, name at 1, icon at 2, which the
				// constructor takes as name, 0, email, icon.
				int kind = Integer.parseInt(items.get(2));

				WidgetAccount widgetEntry = new WidgetAccount(items.get(1), 0,
						items.get(0), kind);

				return widgetEntry;
			}
		}
	}

	public static final void removeWidget(int widgetId, WidgetType widgetType) {
		String key = buildKey(widgetId, widgetType);

		SharedPreferences.Editor edit = getEditor();
		edit.remove(key);
		edit.commit();

		Track.me("WidgetView", "Remove widget %s", key);
	}

	public static List<WidgetRecord> listWidgets(WidgetType widgetType) {
		List<WidgetRecord> list = CollectionUtils.newList();
		Map<String, ?> all = getPrefs().getAll();
		String[] prefixes;
		WidgetType[] widgetTypes;
		// For all, every key is tried against both prefixes; any other type except counter scans
		// list keys.
		if (widgetType == WidgetType.all) {
			prefixes = new String[] { COUNTER_KEY_PREFIX, LIST_KEY_PREFIX };
			widgetTypes = new WidgetType[] { WidgetType.counter,
					WidgetType.list };
		} else {
			String prefix = widgetType == WidgetType.counter ? COUNTER_KEY_PREFIX
					: LIST_KEY_PREFIX;
			prefixes = new String[] { prefix };
			widgetTypes = new WidgetType[] { widgetType };
		}
		// Keys such as version or messageTop match no prefix and are skipped. Example: lwidget-42
		// with type all yields a list record for id 42.
		for (String key : all.keySet()) {
			for (int i = 0; i < prefixes.length; i++) {
				String prefix = prefixes[i];
				WidgetType widgetTypeEntry = widgetTypes[i];
				int id = parseWidgetId(key, prefix, widgetTypeEntry);
				if (id != -1) {
					list.add(new WidgetRecord(id, widgetTypeEntry));
				}
			}
		}
		return list;
	}

	private static int parseWidgetId(String key, String prefix,
			WidgetType widgetType) {
		if (!key.startsWith(prefix)) {
			return -1;
		}
		// The rest of the key must be a decimal int, or Integer.parseInt throws
		// NumberFormatException.
		int n = prefix.length();
		String id = key.substring(n);
		int widgetId = Integer.parseInt(id);

		Track.me("WidgetView", "Exists %s widget id = %d", widgetType, widgetId);

		return widgetId;
	}

	private static int getStoredVersion() {
		if (cachedVersion == -1) {
			cachedVersion = readInt(KEY_VERSION);
			if (cachedVersion == -1) {
				// Migrate counter widgets from the old "accountId path" format
				cachedVersion = 1;
				List<WidgetRecord> widgets = listWidgets(WidgetType.counter);
				for (WidgetRecord widgetRevod : widgets) {
					WidgetAccount widgetEntry = loadCounterWidget(widgetRevod.widgetId);
					saveWidgetEntry(widgetEntry, widgetRevod);
				}
				writeInt(KEY_VERSION, cachedVersion);
			}
		}
		return cachedVersion;
	}

	/**
	 * Reads the old counter format, an account id and a path separated by the first space; for
	 * example "acc7 Inbox/Work" gives account acc7 and path Inbox/Work. Empty or missing values
	 * give null.
	 */
	private static final WidgetAccount loadCounterWidget(int widgetId) {
		String key = buildKey(widgetId, WidgetType.counter);
		String value = readString(key);
		if (StringUtils.isNullOrEmpty(value)) {
			return null;
		}
		int idx = value.indexOf(" ");
		String accountId = value.substring(0, idx);
		String path = value.substring(idx + 1);

		WidgetAccount widgetEntry = new WidgetAccount(path, 0, accountId);

		return widgetEntry;
	}

	private static final void writeString(String key, String value) {
		Track.me("WidgetView", "Write string: %s = %s", key, value);

		SharedPreferences.Editor edit = getEditor();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * Returns null when the key is absent.
	 */
	private static final String readString(String key) {
		SharedPreferences preferences = getPrefs();
		String value = preferences.getString(key, null);

		Track.me("WidgetView", "Read string: %s = %s", key, value);

		return value;
	}

	private static final void writeInt(String key, int value) {
		Track.me("WidgetView", "Write int: %s = %s", key, value);

		SharedPreferences.Editor edit = getEditor();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * Returns -1 when the key is absent, which getMessageTop and getStoredVersion treat as unset.
	 */
	private static final int readInt(String key) {
		SharedPreferences preferences = getPrefs();
		int value = preferences.getInt(key, -1);

		Track.me("WidgetView", "Read int: %s = %s", key, value);

		return value;
	}

	private static final SharedPreferences getPrefs() {
		return WidgetContext.context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static final SharedPreferences.Editor getEditor() {
		return getPrefs().edit();
	}

	/**
	 * Example: id 17 with list gives lwidget-17; any type other than counter or list throws
	 * RuntimeException.
	 */
	private static String buildKey(int widgetId, WidgetType widgetType) {
		String key;
		if (widgetType == WidgetType.counter) {
			key = COUNTER_KEY_PREFIX + widgetId;
		} else if (widgetType == WidgetType.list) {
			key = LIST_KEY_PREFIX + widgetId;
		} else {
			throw new RuntimeException();
		}
		return key;
	}
}
