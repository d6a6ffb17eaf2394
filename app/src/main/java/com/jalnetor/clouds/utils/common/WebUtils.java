package com.jalnetor.clouds.utils.common;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.ad.ValueHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import my.apache.http.Consts;

@SuppressWarnings("deprecation")
public class WebUtils {

	/**
	 * Decodes percent escapes and '+' as UTF-8, and null passes through. UTF-8 is a required
	 * charset, so the catch is not expected to run.
	 */
	public static String urlDecode(String s) {
		try {
			if (s == null) {
				return null;
			}
			return URLDecoder.decode(s, Consts.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the text between the first prefix found at or after from and the next postfix, or
	 * null if either is missing. from moves to the postfix position, so repeated calls walk
	 * through the matches. Example: "a[x]b[y]" with "[" and "]" gives "x" and sets from to 3, and
	 * the next call gives "y".
	 */
	public static String substringBetween(String source, String prefix,
			String postfix, ValueHolder<Integer> from) {
		if (source == null) {
			return null;
		}
		int startIdx = source.indexOf(prefix,
				from == null ? 0 : from.value.intValue());
		if (startIdx == -1) {
			return null;
		}
		startIdx += prefix.length();

		int endIdx = source.indexOf(postfix, startIdx);
		if (endIdx == -1) {
			return null;
		}

		if (from != null) {
			from.value = endIdx;
		}

		return source.substring(startIdx, endIdx);
	}

	/**
	 * The sync manager must exist before sync() can push the cookie removal to storage.
	 */
	public static final void clearCookies(Context context) {
		CookieSyncManager mSync = CookieSyncManager
				.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		mSync.sync();
	}

	public static final void clearWebCache(Context context, WebView webView) {
		Track.me("Dev", "WebUtils::clearCache");
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.clearSslPreferences();
		// A blank page keeps the view from going on showing content loaded before the clear.
		webView.loadUrl("about:blank");
		int n = deleteCacheFiles(context.getCacheDir());
		Track.me("Dev", "Total deleted files: %d", n);
	}

	/**
	 * Sub-directories are emptied first so that their own delete() can succeed. The top directory
	 * itself is kept. Returns the number of deleted entries. On an error it logs and returns the
	 * count so far.
	 */
	private static final int deleteCacheFiles(File dir) {
		if ((dir == null) || (!dir.isDirectory())) {
			return 0;
		}
		int n = 0;
		try {
			File[] children = dir.listFiles();
			if (children == null) {
				return n;
			}
			for (File file : children) {
				if (file.isDirectory()) {
					n += deleteCacheFiles(file);
				}
				if (file.delete()) {
					++n;
				}
			}
		} catch (Exception e) {
			Track.it("Failed to clean the cache, error %s", e.getMessage());
		}
		return n;
	}

	/**
	 * Returns everything after the last dot, wherever that dot falls. Example: "a/b.PNG" gives
	 * "PNG". Returns null when there is no dot.
	 */
	public static final String getFileExtension(String url) {
		int lastDot = url.lastIndexOf(".");
		if (lastDot == -1) {
			return null;
		}
		return url.substring(lastDot + 1);
	}

	public static final String getMimeType(String url) {
		String extension = getFileExtension(url);
		return getMimeTypeFromExtension(extension);
	}

	/**
	 * Tries the extension as given, then in lower case, then in upper case, then the MimeTypes
	 * table. Returns null if none of them knows it.
	 */
	public static final String getMimeTypeFromExtension(String extension) {
		if (extension == null) {
			return null;
		}
		MimeTypeMap map = MimeTypeMap.getSingleton();
		String type = map.getMimeTypeFromExtension(extension);
		if (type == null) {
			type = map.getMimeTypeFromExtension(extension.toLowerCase());
		}
		if (type == null) {
			type = map.getMimeTypeFromExtension(extension.toUpperCase());
		}
		if (type == null) {
			type = MimeTypes.getInstance().getMimeType(extension);
		}
		return type;
	}
}
