package com.elmelia.stats;

import com.elmelia.ActionType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import my.org.json.JSONException;
import my.org.json.JSONObject;

/**
 * How often the messages list's swipes are used: one count per swipe action, per swiped item and
 * per list opened with swipes. One instance for the app; the stored statistic ("md" in the ads
 * statistic's JSON) replaces it on load.
 */
public class UsageStatistic {
	private static UsageStatistic instance = new UsageStatistic();

	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized UsageStatistic getInstance() {
		return instance;
	}

	public static synchronized void setInstance(UsageStatistic statistic) {
		instance = statistic;
	}

	public static UsageStatistic fromJson(JSONObject json) throws JSONException {
		UsageStatistic statistic = new UsageStatistic();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			statistic.counts.put(key, json.getInt(key));
		}
		return statistic;
	}

	public synchronized void countSwipeAction(ActionType action) {
		increment("swipe." + action.name());
	}

	public synchronized void countSwipeItem() {
		increment("swipeItem");
	}

	public synchronized void countSwipeList() {
		increment("swipeList");
	}

	private void increment(String key) {
		Integer n = counts.get(key);
		counts.put(key, n == null ? 1 : n + 1);
	}
}
