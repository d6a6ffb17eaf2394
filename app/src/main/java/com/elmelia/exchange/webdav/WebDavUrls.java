/*
 * String helpers for Exchange WebDAV URLs. They build a scheme, host and port base, and build
 * mailbox and folder URLs from the account's decoded path and login name. Other helpers trim and
 * collapse slashes, percent-encode path segments, and parse URIs, re-encoding the path on a failed
 * first parse. Most helpers return null for null input; the rest expect non-null strings.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.exchange.ExchangeAccount;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WebDavUrls {
	public static String getBaseUrl(ExchangeAccount account) {
		return account.useSsl ? String.format("https://%s:%s", account.host, account.port)
				: String.format("http://%s:%s", account.host, account.port);
	}

	public static String getFolderUrl(ExchangeAccount account, String folder) {
		if (folder == null) {
			return null;
		}
		folder = trimSlashes(String.format("%s/%s/%s", account.getDecodedPath(), account.getLoginName(),
				trimSlashes(folder)));
		return String.format("%s/%s", getBaseUrl(account), folder);
	}

	/**
	 * Same as getFolderUrl with no folder part: the trimmed path and login name go after the base
	 * URL.
	 */
	public static String getMailboxUrl(ExchangeAccount account) {
		String url = String.format("%s/%s", account.getDecodedPath(), account.getLoginName());
		url = trimSlashes(url);
		url = String.format("%s/%s", getBaseUrl(account), url);
		return url;
	}

	/**
	 * Runs of slashes are collapsed first, so "//a//b//" becomes "/a/b/" and then "a/b"; a string
	 * with a slash at only one end keeps it.
	 */
	public static String normalizePath(String url) {
		if (url == null) {
			return null;
		}
		url = collapseSlashes(url);
		// Strip one leading and one trailing slash when both are present
		url = url.replaceAll("(^/)(.*)(/$)", "$2");
		return url;
	}

	public static String collapseSlashes(String url) {
		if (url == null) {
			return null;
		}
		// Runs of forward slashes are collapsed first; then each run of backslashes becomes one
		// forward slash.
		url = url.replaceAll("/+", "/");
		url = url.replaceAll("\\\\+", "/");
		return url;
	}

	/**
	 * The segment is encoded with the default-charset URLEncoder overload, which turns spaces into
	 * '+': joinPath("a", "x y") gives "a/x+y"; basePath is used unchanged.
	 */
	public static String joinPath(String basePath, String segment) {
		segment = encodeSegment(segment);
		return String.format("%s/%s", basePath, segment);
	}
	
	public static String encodeSegment(String segment) {
		return URLEncoder.encode(segment);
	}

	/**
	 * Finds the mailbox prefix case-insensitively anywhere in folder and keeps what follows it and
	 * one separator, trimmed of slashes: prefix "exchange/user" and folder
	 * "h/Exchange/User/Inbox/" give "Inbox". Callers must pass a folder that contains the prefix.
	 */
	public static String stripMailboxPrefix(ExchangeAccount account, String folder) {
		String prefix = String.format("%s/%s", account.getDecodedPath(), account.getLoginName());
		int index = folder.toLowerCase().indexOf(prefix.toLowerCase());
		folder = folder.substring(index + prefix.length() + 1);
		folder = trimSlashes(folder);
		return folder;
	}

	/**
	 * The result starts at the last slash, so "a/b/c" gives "/c"; with no slash, lastIndexOf
	 * returns -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static String lastPathSegment(String path) {
		return path.substring(path.lastIndexOf('/'));
	}

	/**
	 * The item name is not encoded; getFolderUrl trims and collapses the joined path before adding
	 * the base URL.
	 */
	public static String getItemUrl(ExchangeAccount account, String folder, String itemName) {
		String path = folder + "/" + itemName;
		path = getFolderUrl(account, path);
		return path;
	}

	/**
	 * Returns one URL per name, in the same order as names.
	 */
	public static String[] getItemUrls(ExchangeAccount account, String folder, String[] names) {
		String[] urls = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			urls[i] = getItemUrl(account, folder, names[i]);
		}
		return urls;
	}
	
	/**
	 * Tries the string as it is; on a syntax error it retries once after re-encoding the path
	 * segments, and a second failure becomes an IllegalArgumentException.
	 */
	public static URI toUri(String uriString) {
		URI uri;
		try {
			uri = new URI(uriString);
		} catch (URISyntaxException e1) {
			uriString = encodePathSegments(uriString);
			try {
				uri = new URI(uriString);
			} catch (URISyntaxException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return uri;
	}
	
	/**
	 * Every part after the first is decoded and then re-encoded in UTF-8, so text that is already
	 * encoded is not encoded twice. A literal '+' is protected as %2B before decoding. Example:
	 * the segment "x y%20z+w" becomes "x y%20z%2Bw", decodes to "x y z+w", encodes to "x+y+z%2Bw",
	 * and ends as "x%20y%20z%2Bw" once the '+' signs are replaced.
	 */
	public static String encodePathSegments(String path) {
		try {
			String[] parts = StringUtils.split(path, "/");
			for (int i = 1; i < parts.length; i++) {
				parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), "utf-8");
				parts[i] = URLEncoder.encode(parts[i], "utf-8");
			}
			path = StringUtils.join(parts, "/");
			path = path.replace("+", "%20");
			return path;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The middle group is lazy, so the slashes at both ends go to the outer groups: "//a//b/"
	 * becomes "a//b" and then "a/b".
	 */
	public static String trimSlashes(String url) {
		if (url == null) {
			return null;
		}
		// Drop leading and trailing slashes, then collapse repeated ones
		url = url.replaceAll("^(/*)(.*?)(/*)$", "$2");
		url = url.replaceAll("(/+)", "/");
		return url;
	}
}
