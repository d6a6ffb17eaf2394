/*
 * Loads XML request bodies from resources next to this class, optionally substitutes placeholder
 * strings, and wraps the text as a UTF-8 HTTP entity. Both create methods share loadTemplate, and
 * an I/O or charset failure is rethrown as a RuntimeException.
 */
package com.elmelia.exchange.templates;

import com.jalnetor.commons.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.apache.http.HttpEntity;
import my.apache.http.entity.StringEntity;

public class WebDavTemplates {

	private static String applyReplacements(HashMap<String, String> replacements, String template) {
		for (final String needle : replacements.keySet()) {
			String value = replacements.get(needle);

			if (value == null) {
				value = "";
			}

			// Needles and values are used literally, so regex characters or '$' in them need no
			// escaping, and a null value becomes an empty string. HashMap order is unspecified, so
			// a value that contains another needle may or may not be replaced again.
			template = template.replaceAll(Pattern.quote(needle), Matcher.quoteReplacement(value));
		}
		return template;
	}

	public static HttpEntity createEntity(String name) {
		final String body = loadTemplate(name);

		HttpEntity entity;
		try {
			entity = new StringEntity(body, "utf-8");
		} catch (UnsupportedCharsetException e) {
			throw new RuntimeException(e);
		}
		return entity;
	}

	public static HttpEntity createEntityWithReplacements(String name, HashMap<String, String> replacements) {
		String template = loadTemplate(name);
		template = applyReplacements(replacements, template);

		HttpEntity entity;
		try {
			entity = new StringEntity(template, "utf-8");
		} catch (UnsupportedCharsetException e) {
			throw new RuntimeException(e);
		}
		return entity;
	}

    /**
     * @param	name	template name
     * @return	InputStream
     */
    private static InputStream openTemplateStream(String name) {
        // For example "body" opens "body.xml", while "body.xml" is used as is; the relative name
        // resolves inside this class's package.
        if (!name.endsWith(".xml")) {
            name = name + ".xml";
        }
        return WebDavTemplates.class.getResourceAsStream(name);
    }

    /**
     * @param	name	template name
     * @return	contents
     */
    private static String loadTemplate(String name) {
        try {
            InputStream input = openTemplateStream(name);
            try {
            	return IoUtils.readText(input, "utf-8");
            } finally {
                // Closed in finally so the stream is released even when reading fails.
                input.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
