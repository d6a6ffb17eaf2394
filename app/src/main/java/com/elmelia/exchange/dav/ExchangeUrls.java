/*
 * Builds and cleans the URLs used for WebDAV access: the scheme-host-port base, paths under the
 * account's decoded path and login name, and percent-encoded path segments. The path helpers trim
 * and collapse slashes before the parts are joined with "/".
 */
package com.elmelia.exchange.dav;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.exchange.ExchangeAccount;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ExchangeUrls {
	public static String getBaseUrl(ExchangeAccount account) {
		return account.useSsl ? String.format("https://%s:%s", account.host,
				account.port) : String.format("http://%s:%s", account.host, account.port);
	}

	/**
	 * A null part gives null. With decoded path "/exchange", login "user" and part "/Inbox/a.eml",
	 * the joined "/exchange/user/Inbox/a.eml" normalizes to "exchange/user/Inbox/a.eml", which is
	 * then appended to the base URL after one "/".
	 */
	public static String buildFullUrl(ExchangeAccount account, String part) {
		if (part == null)
			return null;

		String decodedPath = normalizePath(String.format("%s/%s/%s", account
				.getDecodedPath(), account.getLoginName(),
				normalizePath(part)));

		return String.format("%s/%s", getBaseUrl(account), decodedPath);
	}

	/**
	 * The folder and the part are joined with "/" and then normalized by buildFullUrl.
	 */
	public static String buildFolderUrl(ExchangeAccount account, String folder,
			String part) {
		return buildFullUrl(account, folder + "/" + part);
	}

	/**
	 * Slashes are normalized first. The regex strips the edge slashes only when both are present,
	 * so "/a/b/" becomes "a/b" but "/a/b" stays as it is.
	 */
	public static String trimSlashes(String path) {
		return path == null ? null : normalizeSlashes(path).replaceAll(
				"(^/)(.*)(/$)", "$2");
	}

	/**
	 * URLEncoder writes a space as "+" and a literal plus as "%2B", so the replace only changes
	 * spaces: "my file" becomes "my%20file".
	 */
	public static String joinPath(String path, String relativePathPart) {
		return String.format("%s/%s", path, urlEncode(relativePathPart).replace("+", "%20"));
	}

	public static String[] buildUrls(ExchangeAccount account, String folder,
			String[] parts) {
		String[] result = new String[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = buildFolderUrl(account, folder, parts[i]);

		return result;
	}

	/**
	 * Runs of "/" collapse to one, and a run of backslashes becomes a single "/": "a//b" gives
	 * "a/b", and "a" plus two backslashes plus "b" gives "a/b".
	 */
	public static String normalizeSlashes(String s) {
		return s == null ? null : s.replaceAll("/+", "/").replaceAll(
				"\\\\+", "/");
	}

	public static String getFolderUrl(ExchangeAccount account) {
		String path = normalizePath(String.format("%s/%s", account.getDecodedPath(),
				account.getLoginName()));

		return String.format("%s/%s", getBaseUrl(account), path);
	}

	public static String stripBasePath(ExchangeAccount account, String s) {
		String basePath = String.format("%s/%s", account.getDecodedPath(), account
				.getLoginName());
		int basePathPosition = s.toLowerCase().indexOf(
				basePath.toLowerCase());
		return normalizePath(s.substring(basePathPosition + basePath.length()
				+ 1));
	}

	public static String urlEncode(String text) {
		return URLEncoder.encode(text);
	}

	/**
	 * The result keeps its leading "/", so "Inbox/x.eml" gives "/x.eml".
	 */
	public static String lastSegment(String href) {
		int slashPosition = href.lastIndexOf('/');
		return href.substring(slashPosition);
	}

	/**
	 * Tries the href as given and, on a syntax error, tries once more after re-encoding its path
	 * segments; a second failure becomes IllegalArgumentException.
	 */
	public static URI toUri(String href) {
		try {
			return new URI(href);
		} catch (URISyntaxException e) {
			String segments = encodePathSegments(href);
			try {
				return new URI(segments);
			} catch (URISyntaxException e1) {
				throw new IllegalArgumentException(e1);
			}
		}
	}

	public static String encodePathSegments(String href) {
		String decoded, encoded;
		try {
			String[] segments = StringUtils.split(href, "/");
			// In an absolute href, the first non-empty segment after the scheme is the host and
			// port and is left unencoded.
			boolean authorityPending = href.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*");
			// The loop starts at 1, so the first segment, such as "https:", is never encoded.
			for (int i = 1; i < segments.length; i++) {
				if (authorityPending && segments[i].length() > 0) {
					// host:port of an absolute href stays as it is
					authorityPending = false;
					continue;
				}
				// A plus sign is first turned into "%2B" so that decoding keeps it as a plus.
				// Decoding before encoding keeps segments that are already encoded from being
				// encoded twice: "c%20d" becomes "c d", then "c+d", and finally "c%20d".
				decoded = URLDecoder.decode(segments[i].replace("+", "%2B"), "utf-8");
				encoded = URLEncoder.encode(decoded, "utf-8");
				segments[i] = encoded;
			}
			String s = StringUtils.join(segments, "/");
			
			// URLEncoder turns spaces into "+"; encode them as "%20" instead.
			s=s.replace("+", "%20");
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Strips leading and trailing slashes, then collapses inner runs: "//a//b/" becomes "a//b" and
	 * then "a/b". Backslashes are left alone.
	 */
	public static String normalizePath(String path) {
		return path == null ? null : path.replaceAll("^(/*)(.*?)(/*)$", "$2")
				.replaceAll("(/+)", "/");
	}
}
