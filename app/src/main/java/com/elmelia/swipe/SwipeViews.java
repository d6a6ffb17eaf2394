/*
 * Lets one view carry several tagged values by storing a String-keyed map as its tag through
 * CommonHelpers; getTag and setTag use a fixed default key.
 */
package com.elmelia.swipe;

import android.view.View;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Map;

public class SwipeViews {
	private final static String DEFAULT_KEY = "default";

	@SuppressWarnings("unchecked")
	public static <T> T getTag(View view) {
		return (T) getTagByKey(view, DEFAULT_KEY);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getTagByKey(View view, String key) {
		Map<String, Object> map = (Map<String, Object>) CommonHelpers
				.getTagValue(view);
		return map == null ? null : (T) map.get(key);
	}

	public static void setTag(View view, Object tag) {
		setTagByKey(view, DEFAULT_KEY, tag);
	}

	/**
	 * Creates and stores the map on first write; a later write to the same key replaces the value,
	 * and reads return null while no map exists.
	 */
	@SuppressWarnings("unchecked")
	public static void setTagByKey(View view, String key, Object tag) {
		Map<String, Object> map = (Map<String, Object>) CommonHelpers
				.getTagValue(view);
		if (map == null) {
			map = CommonHelpers.newHashMap();
			CommonHelpers.setTag(view, map);
		}

		map.put(key, tag);
	}
}
