/*
 * Keeps one shared cache of letter-avatar drawables keyed by text and color, so views with the
 * same letter and color share a single ShapeDrawable. The one instance is built lazily through a
 * LazyValue holder, and lookups and creations are timed through TimingCounters. Nothing removes
 * entries, so the map grows with each distinct pair.
 */
package com.elmelia.views;

import android.graphics.drawable.ShapeDrawable;

import com.jalnetor.ui.LazyValue;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.helpers.AppHelper;

import java.util.Map;

public class AvatarDrawableCache {
	private static LazyValue<AvatarDrawableCache> instanceHolder = new LazyValue<AvatarDrawableCache>() {
		@Override
		protected AvatarDrawableCache create() {
			return createInstance();
		}

		protected AvatarDrawableCache createInstance() {
			return new AvatarDrawableCache();
		}
	};

	private Map<CacheKey, ShapeDrawable> drawables = Utils.newHashMap();

    public static AvatarDrawableCache getInstance() {
		return instanceHolder.get();
	}

	/**
	 * Equality and hashing both combine text and size, so keys built from the same letter and
	 * color match. size holds the avatar color that createKey stores.
	 */
	private static class CacheKey {
		public String text;
		public Integer size;

		public boolean equals(Object o) {
			if (o instanceof CacheKey) {
				CacheKey other = (CacheKey) o;
				return !Utils.notEquals((Object) text, (Object) other.text) && !Utils.notEquals(size, other.size);
			} else {
				return false;
			}
		}

		public int hashCode() {
			return Utils.hashOf(text, size);
		}
	}

	private ShapeDrawable createDrawable(String text, int avatarColor) {
		TimingCounters.drawableCreateTimer.start();
		try {
			return new ShapeDrawable(AppHelper.createLetterAvatar(text, avatarColor));
		} finally {
			TimingCounters.drawableCreateTimer.stop();
		}
	}

	public ShapeDrawable getDrawable(String letter, int avatarColor) {
		TimingCounters.drawableLookupTimer.start();
		try {
			CacheKey key = createKey(letter, avatarColor);
			// A miss creates and stores the drawable, so a second call with the same letter and
			// color returns the very object made by the first.
			ShapeDrawable result = drawables.get(key);

			if (result == null) {
				result = createDrawable(letter, avatarColor);
				drawables.put(key, result);
			}
			return result;
		} finally {
			TimingCounters.drawableLookupTimer.stop();
		}
	}

	public CacheKey createKey(String letter, int avatarColor) {
		CacheKey key = new CacheKey();
		key.text = letter;
		key.size = avatarColor;
		return key;
	}

}
