/*
 * Offers static helpers for bookmarks: adding one through BookmarkCache, building a display label,
 * and deciding visibility. Each helper looks up its services through ServiceLocator when called.
 */
package com.elmelia.models;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.FolderIdResolver;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;

public class BookmarkUtils {

	/**
	 * Returns s.id as it stands after saveBookmark.
	 */
	public static int addBookmark(String account, String path, String name) {
		Bookmark s = new Bookmark();
		s.email = account;
		s.path = path;
		s.name = name;
		BookmarkCache bookmarkCache = ServiceLocator.getService(BookmarkCache.class);
		bookmarkCache.saveBookmark(s);
		return s.id;
	}

	/**
	 * With path "Inbox", folder id 5 and account display name "Home", the label is "Inbox (5)
	 * (Home)".
	 */
	public static String describe(Bookmark b) {
		StringBuilder sb = new StringBuilder();
		FolderIdResolver folderIdResolver = ServiceLocator.getService(FolderIdResolver.class);
		sb.append(b.path);

		int folderId = folderIdResolver.getFolderIdInAccount(b.email, b.path);
		// A folder id of 0 is treated as no folder, so nothing is appended.
		if (folderId != 0) {
			sb.append(" (" + folderId + ")");
		}

		if (BookmarkUtils.hasEmail(b)) {
			sb.append(" (" + BookmarkUtils.getAccountName(b.email) + ")");
		}
		return sb.toString();
	}

	public static String getAccountName(String email) {
		AccountPreferences ap = AccountPreferences.load(email);
		return ap.getDisplayName();
	}

	public static int getVisibility(Bookmark b) {
		boolean visible = isAccessible(b);
		return visible ? View.VISIBLE : View.GONE;
	}

	/**
	 * Visibility follows AppHelper.shouldNotify for the bookmark's account and path.
	 */
	public static boolean isAccessible(Bookmark b) {
		return AppHelper.shouldNotify(b.email, b.path);
	}

	private static boolean hasEmail(Bookmark b) {
		return b.email != null;
	}

}
