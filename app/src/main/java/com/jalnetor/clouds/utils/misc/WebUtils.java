/*
 * Helpers for WebView-based screens: URL decoding, cutting text between two markers, wiping
 * cookies, WebView data and the app cache directory, and mapping a URL or file extension to a MIME
 * type.
 */
package com.jalnetor.clouds.utils.misc;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.holder.ValueHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import my.apache.http.Consts;

public class WebUtils {

	/**
	 * Works depth first, so each subdirectory is emptied before it is deleted. Returns the number
	 * of files and directories removed, not counting the start directory itself. An exception
	 * stops the walk and is logged, and the count so far is returned.
	 */
	private static final int deleteRecursively(File dir) {
		int count = 0;

		if (dir == null || !dir.isDirectory())
			return count;

		try {
			File[] files = dir.listFiles();
			if (files == null)
				return count;
			for (File child : files) {
				if (child.isDirectory()) {
					int subCount = deleteRecursively(child);
					count += subCount;
				}
				boolean success = child.delete();
				if (success)
					count++;
			}
		} catch (Exception e) {
			Track.it("Failed to clean the cache, error %s", e.getMessage());
			/* don't rethrow this */
		}

		return count;
	}

	public static String urlDecode(String value) {
		try {
			return value == null ? null : URLDecoder.decode(value, Consts.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The optional index holder is both the start position and a cursor. On success it moves to
	 * the start of postAnchor, so repeated calls walk through successive matches; on failure it is
	 * left unchanged. For "[a][b]" with "[" and "]", the first call yields "a" with index 2, and
	 * the next yields "b".
	 */
	public static String extractBetween(String data, String preAnchor, String postAnchor, ValueHolder<Integer> index) {
		if (data == null)
			return null;

		int preIndex = data.indexOf(preAnchor, index == null ? 0 : index.value);
		if (preIndex == -1)
			return null;
		int valueIndex = preIndex + preAnchor.length();
		int postIndex = data.indexOf(postAnchor, valueIndex);
		if (postIndex == -1)
			return null;

		if (index != null)
			index.value = postIndex;

		return data.substring(valueIndex, postIndex);
	}

	public static final void clearCookies(Context context) {
		// createInstance makes sure the sync manager exists, so sync can push the cookie removal
		// to storage.
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieSyncMngr.sync();
	}

	public static final void clearCache(Context context, WebView webView) {
		Track.me("Dev", "WebUtils::clearCache");
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.clearSslPreferences();
		// Loading a blank page replaces whatever the view was showing once its data is cleared.
		webView.loadUrl("about:blank");

		{
			int total = deleteRecursively(context.getCacheDir());
			Track.me("Dev", "Total deleted files: %d", total);
		}
	}

	public static final String getExtension(String url) {
		String extension;
		// Returns the text after the last dot, so "photo.JPG" gives "JPG"; with no dot it returns
		// null.
		int i = url.lastIndexOf(".");
		if (i == -1) {
			extension = null;
		} else {
			extension = url.substring(i + 1);
		}
		return extension;
	}

	public static final String getMimeTypeFromUrl(String url) {
		String extension = getExtension(url);
		return getMimeType(extension);
	}

	public static final String getMimeType(String extension) {
		String type;
		if (extension == null) {
			type = null;
		} else {
			MimeTypeMap map = MimeTypeMap.getSingleton();
			type = map.getMimeTypeFromExtension(extension);
			// The platform lookup is tried with the extension as given, then in lower case, then
			// in upper case, and only then in the app's own MimeTypes table. "JPG" thus falls back
			// to "jpg".
			if (type == null) {
				type = map.getMimeTypeFromExtension(extension.toLowerCase());
			}
			if (type == null) {
				type = map.getMimeTypeFromExtension(extension.toUpperCase());
			}
			if (type == null) {
				type = MimeTypes.getInstance().getMimeTypeFromExtension(extension);
			}
		}
		return type;
	}
}
