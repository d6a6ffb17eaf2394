/*
 * Returns message-list status icons, loading each drawable once per provider and reusing it by
 * resource id after that. The lock, small paper clip and flag ids come from the current theme
 * through ThemeIcons; the other icons use fixed drawable resources.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;

import java.util.Map;

public class IconProvider {
	private Map<Integer, Drawable> drawableCache = CommonHelpers.newHashMap();
	private ThemeIcons icons;

	public IconProvider(Context context) {
		// Building ThemeIcons also loads every theme icon through its shared cache, though only
		// three ids are read here.
		icons = new ThemeIcons(context);
	}

	private Drawable getCachedDrawable(int id) {
		if (!drawableCache.containsKey(id)) {
			// Loads through AppHelper.getAppDrawable with no tint, so these objects are separate
			// from the tinted ones that ThemeIcons caches.
			drawableCache.put(id, AppHelper.getAppDrawable(id));
		}

		return drawableCache.get(id);
	}

	public Drawable getLockIcon() {
		return getCachedDrawable(icons.lockId);
	}

	public Drawable getAnsweredIcon() {
		return getCachedDrawable(R.drawable.answered);
	}

	public Drawable getSmallPaperClipIcon() {
		return getCachedDrawable(icons.smallPaperClipId);
	}

	public Drawable getFlagIcon() {
		return getCachedDrawable(icons.flagId);
	}

	public Drawable getHighImportanceIcon() {
		return getCachedDrawable(R.drawable.importance_high);
	}

	public Drawable getLowImportanceIcon() {
		return getCachedDrawable(R.drawable.importance_low);
	}
}
