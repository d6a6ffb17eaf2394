/*
 * Loads SQL text from classpath resources that sit beside this class, with an option to swap
 * literal macro keys for values. Reading opens the resource, decodes it as UTF-8 and closes it,
 * and any replacements run afterwards over the whole text.
 */
package com.elmelia.sql;

import com.jalnetor.commons.utils.FileIoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlResources {
	public static String loadSql(String fileName) {
		return readStream(fileName);
	}

	public static String loadSqlWithReplacements(String fileName, HashMap<String, String> macroses) {
		String sql = readStream(fileName);
		return applyReplacements(macroses, sql);
	}

	/**
	 * An IOException from reading or closing is rethrown unchecked, so callers need no throws
	 * clause.
	 */
	private static String readStream(String fileName) {
		try {
			InputStream stream = openResource(fileName);
			try {
				return FileIoUtils.readString(stream, "utf-8");
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static InputStream openResource(String fileName) {
		// The ".sql" suffix is added only when it is missing, so "inbox" and "inbox.sql" open the
		// same resource. A name without a leading "/" resolves inside this class's package.
		if (!fileName.endsWith(".sql")) {
			fileName = fileName + ".sql";
		}

		Class<SqlResources> class1 = SqlResources.class;
		return class1.getResourceAsStream(fileName);
	}

	/**
	 * Keys and values are quoted, so characters such as "$" or "." match and insert literally, and
	 * a null value becomes empty. For example, {"{T}" → "msgs"} turns "SELECT * FROM {T}" into
	 * "SELECT * FROM msgs". HashMap order is unspecified, so keys that overlap can give results
	 * that depend on that order.
	 */
	private static String applyReplacements(HashMap<String, String> macroses, String sql2) {
		Iterator<String> i = macroses.keySet().iterator();
		while (i.hasNext()) {
			String s = i.next();
			String v = macroses.get(s);
			v = v != null ? v : "";
			sql2 = sql2.replaceAll(Pattern.quote(s), Matcher.quoteReplacement(v));
		}
		return sql2;
	}

}
