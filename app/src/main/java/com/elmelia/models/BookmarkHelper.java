/*
 * Offers static helpers that create bookmarks and derive their display text and visibility. A new
 * bookmark is handed to the BookmarkCache, which fills in its id. The title joins the display
 * name, a bracketed number from SpecialFolders when it is non-zero, and the account's display name
 * when the bookmark has an email. Visibility follows whether the NotificationStore holds the
 * bookmark's email and path.
 */
package com.elmelia.models;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.SpecialFolders;
import com.elmelia.notifications.NotificationStore;
import com.elmelia.preferences.AccountPreferences;

public class BookmarkHelper {
	public static int addBookmark(String email, String path, String name) {
		Bookmark e = new Bookmark();
		e.email = email;
		e.path = path;
		e.name = name;

		BookmarkCache cache = ServiceLocator.get(BookmarkCache.class);
		cache.saveBookmark(e);

		// The id is read after saveBookmark, so it reflects whatever the cache assigned and stays
		// -1 if nothing was stored.
		return e.id;
	}

	public static String getTitle(Bookmark item) {
		StringBuilder sb = new StringBuilder();

		SpecialFolders specialFolders = ServiceLocator.get(SpecialFolders.class);

		sb.append(item.displayName());

		// A result of 0 adds nothing; for example 5 appends " (5)" after the display name.
		int count = specialFolders.getFolderIdForAccount(item.email, item.path);
		if (count != 0) {
			sb.append(" (" + count + ")");
		}

		if (hasEmail(item)) {
			sb.append(" (" + getAccountName(item.email) + ")");
		}

		return sb.toString();
	}

	private static boolean hasEmail(Bookmark item) {
		return item.email != null;
	}

	public static String getAccountName(String email) {
		return AccountPreferences.load(email).getDisplayName();
	}

	public static int getVisibility(Bookmark item) {
		return isActive(item) ? View.VISIBLE : View.GONE;
	}

	public static boolean isActive(Bookmark item) {
		NotificationStore countService = getCounter();
		return countService.contains(item.email, item.path);
	}

	/**
	 * The NotificationStore is looked up once and kept in a static field, so later calls reuse the
	 * first instance.
	 */
	private static NotificationStore getCounter() {
		if (countService == null) {
			countService = ServiceLocator.get(NotificationStore.class);
		}
		return countService;
	}

	private static NotificationStore countService;

}
