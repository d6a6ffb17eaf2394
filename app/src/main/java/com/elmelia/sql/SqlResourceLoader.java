/*
 * Loads SQL text from resources stored next to this class, adding the .sql extension when it is
 * absent. It can also replace literal placeholders in the loaded text with given values.
 */
package com.elmelia.sql;

import com.jalnetor.commons.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlResourceLoader {
    private static InputStream openResource(String resourceBaseName) {
        String fileName = !resourceBaseName.endsWith(".sql")
                ? resourceBaseName + ".sql"
                : resourceBaseName;

        Class cls = SqlResourceLoader.class;
        // A name without a leading slash resolves relative to this class's package.
        return cls.getResourceAsStream(fileName);
    }

    private static String readResource(String resourceBaseName) {
        try {
            InputStream inputStream = openResource(resourceBaseName);
            try {
                return IoUtils.readText(inputStream, "utf-8");
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public static String loadSql(String resourceBaseName) {
        return readResource(resourceBaseName);
    }

    public static String loadSqlWithParams(String resourceBaseName, HashMap<String, String> params) {
        String sql = readResource(resourceBaseName);
        return replaceParams(params, sql);
    }

    /**
     * Each key is replaced literally wherever it occurs; for example, {"$T" -> "msgs"} turns
     * "SELECT * FROM $T" into "SELECT * FROM msgs". A null value becomes an empty string, and keys
     * are applied in HashMap iteration order, which is unspecified.
     */
    private static String replaceParams(HashMap<String, String> params, String sql) {
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                value = "";
            }
            sql = sql.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(value));
        }
        return sql;
    }
}
