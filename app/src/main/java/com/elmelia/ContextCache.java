package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elmelia.helpers.AppHelper;

/**
 * The icons of a message row, loaded for a context's theme: importance, answered, unread and
 * starred marks, and the row's two status icons (an error, and a security error).
 */
public class ContextCache {
	private ThemeIcons icons;

	public ContextCache(Context context) {
		icons = new ThemeIcons(context);
	}

	public Drawable importantIcon() {
		return AppHelper.getAppDrawable(R.drawable.importance_high);
	}

	public Drawable answeredIcon() {
		return AppHelper.getAppDrawable(R.drawable.answered);
	}

	public Drawable unreadIcon() {
		return AppHelper.getAppDrawable(icons.markAsUnreadId);
	}

	public Drawable starredIcon() {
		return AppHelper.getAppDrawable(icons.flagId);
	}

	public Drawable statusIcon() {
		return AppHelper.getAppDrawable(R.drawable.indicator_input_error);
	}

	public Drawable alternateStatusIcon() {
		return AppHelper.getAppDrawable(R.drawable.red_lock);
	}
}
